/*
 * Turns each server operation into a flat map of string form fields and passes it, with
 * BaseBean.class and the caller's what code and Handler, to SyncHttp.httpPost. Two getJsonList
 * overloads go the other way and parse a reply string into its JSONObject and reCode value. The
 * class keeps no fields, and each call builds a fresh HashMap, so calls never share state or
 * depend on one another's order here. Every request method is void, so nothing comes back from
 * this class itself. Every request uses a literal address with the same host and port.
 */
package franchisee.jobnew.foxconnjoin.utils;

import android.content.Context;
import android.os.Handler;

import franchisee.jobnew.foxconnjoin.bean.BaseBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has no fields at all, so every member is a static helper and any method can be called on its own
 * at any time without setup.
 */
public class JsonUtils {

	/**
	 * Parses result into a JSONObject and reads its reCode field. The returned array holds the
	 * JSONObject at index 0 and the reCode string at index 1, so callers must cast each element by
	 * position. Malformed JSON or a missing reCode key makes the org.json calls throw, and that
	 * exception leaves through the throws clause instead of producing a partial array.
	 */
	public static <T> Object[] getJsonList(String result,
			Class<T> clas) throws Exception {

		JSONObject jsonObject = new JSONObject(result);

		// JSONObject.getString throws when the key is absent rather than returning null, so no
		// array is ever built for a reply that lacks reCode.
		String reCode = jsonObject.getString("reCode");

		return new Object[] { jsonObject, reCode };

	}

	/**
	 * Parses the same way as the two-argument overload, then adds objMap at index 2 so the caller
	 * can keep its own values next to the parsed reply. The array holds the map reference itself,
	 * so later changes to objMap show through it. Example: for the text {"reCode":"1"} the result
	 * is [that object, "1", objMap].
	 */
	public static <T> Object[] getJsonList(String result,
			Class<T> clas, Map<String, String> objMap) throws Exception {

		JSONObject jsonObject = new JSONObject(result);

		String reCode = jsonObject.getString("reCode");

		return new Object[] { jsonObject, reCode, objMap };

	}

	/**
	 * 登录
	 * */
	public static void franchiseeLogin(Context context, String phone,
                                       String verificationCode, String registrationId, final int what, Handler handler) {

		// phone and verificationCode are always put, even when null, because HashMap accepts null
		// values. registrationId is added only when TextUtil.isValidate accepts it; otherwise the
		// request has no such key at all.
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("verificationCode", verificationCode);
		if (TextUtil.isValidate(registrationId)) {
			map.put("registrationId", registrationId);
		}
		// The host and port are written into this literal and repeated in every request method
		// below, so moving the server means editing each call. BaseBean.class, what and handler
		// are passed through untouched. Any reply reaches the caller only through what SyncHttp
		// does with handler, never through a return value here.
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/appUser/franchiseeLogin", map,
				BaseBean.class, what, handler);

	}

	/**
	 * 认证订单
	 * 
	 * */
	public static void authenticationList(Context context,
                                          String franchiseeId, String rows, String page, String state,
                                          final int what, Handler handler) {

		// All four fields are sent unconditionally. rows and page are paging values that arrive as
		// strings, so any conversion from numbers happens before this call.
		Map<String, String> map = new HashMap<String, String>();
		map.put("franchiseeId", franchiseeId);
		map.put("rows", rows);
		map.put("page", page);
		map.put("state", state);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/authentication/findAssessmentList", map,
				BaseBean.class, what, handler);

	}

	/**
	 * 取消订单
	 * 
	 * */
	public static void cancelAuthentication(Context context,
			String aId, String uid, String reason,String otherReason, final int what, Handler handler) {

		// aId and uid are always sent. reason and otherReason are checked separately, so a call
		// can send either one, both, or neither. Example: an invalid reason with a valid
		// otherReason gives a three-entry map of aId, uid and otherReason.
		Map<String, String> map = new HashMap<String, String>();
		map.put("aId", aId);
		map.put("uid", uid);
		if (TextUtil.isValidate(reason)) {
			map.put("reason", reason);
		}
		if(TextUtil.isValidate(otherReason)){
			map.put("otherReason", otherReason);
		}
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/authentication/cancelAssessment", map,
				BaseBean.class, what, handler);

	}

	/**
	 * 获取鉴定信息
	 * 
	 * */
	public static void authenticationInformation(Context context,
			String franchiseeId, String aId,  final int what, Handler handler) {

		// authenticationInformation and checkItem build identical franchiseeId/aId maps, and only
		// the endpoint tells them apart.
		Map<String, String> map = new HashMap<String, String>();
		map.put("franchiseeId", franchiseeId);
		map.put("aId", aId);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/authentication/getAuthenticationInfo",
				map, BaseBean.class, what, handler);

	}

	/**
	 * 获取检测项
	 * 
	 * */
	public static void checkItem(Context context, String franchiseeId,
			String aId,  final int what, Handler handler) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("franchiseeId", franchiseeId);
		map.put("aId", aId);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/authentication/getAuthenticationTest", map,
				BaseBean.class, what, handler);

	}
	/**
	 * 估价
	 * */
	public static void evaluationPrice(Context context, String dataJson,final int what, Handler handler) {

		// dataJson travels as one already-serialized string field. Nothing here builds or checks
		// its JSON, so its structure is set entirely by the caller.
		Map<String, String> map = new HashMap<String, String>();
		map.put("dataJson", dataJson);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/authentication/getFranchiseePrice", map,
				BaseBean.class, what, handler);

	}
	/**
	 * 获取评语
	 * */
	public static void getComment(Context context,final int what, Handler handler){
		// The map stays empty, so the post carries no form fields. bankList, kuaidiCompany,
		// getOssKey and priceCondition follow the same pattern.
		Map<String, String> map = new HashMap<String, String>();
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/authentication/getCommstr", map,
				BaseBean.class, what, handler);
	}
	/**
	 * 生成预览图片
	 * */
	public static void creatPic(Context context,String assessmentOrderId, String franchiseeId,
			String properties,String testItemDetails,String serialNumber,String franchiseeOffer,
			String franchiseeSysOffer,String  newType,String file,String commentStr,final int what, Handler handler){
		
		// Nine of the ten data fields are put unconditionally. Only file is gated by
		// TextUtil.isValidate, so an invalid file leaves that key out while commentStr, added
		// afterwards, is still sent.
		Map<String, String> map = new HashMap<String, String>();
		map.put("assessmentOrderId", assessmentOrderId);
		map.put("franchiseeId", franchiseeId);
		map.put("properties", properties);
		map.put("testItemDetails", testItemDetails);
		map.put("serialNumber", serialNumber);
		map.put("franchiseeOffer", franchiseeOffer);
		map.put("franchiseeSysOffer", franchiseeSysOffer);
		map.put("newType", newType);
		if(TextUtil.isValidate(file)){
			map.put("file", file);
		}
		
		map.put("commentStr", commentStr);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/authentication/getPreviewImage", map,
				BaseBean.class, what, handler);
		
	}
	
	/**
	 * 认证完成
	 * */
	public static void completeRenZheng(Context context, String franchiseeId,
			String aId, String imgPaths,  final int what, Handler handler) {

		// imgPaths is a single string field. Any combining of several image paths into it must
		// happen before this call.
		Map<String, String> map = new HashMap<String, String>();
		map.put("franchiseeId", franchiseeId);
		map.put("aId", aId);
		map.put("imgPaths", imgPaths);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/authentication/franchiseeDetermine", map,
				BaseBean.class, what, handler);

	}
	
	/**
	 * 加盟商信息
	 * */
	public static void jiaMengShangInfo(Context context, String franchiseeId,  final int what, Handler handler) {

		// Only franchiseeId is sent, so the reply depends on that one value.
		Map<String, String> map = new HashMap<String, String>();
		map.put("franchiseeId", franchiseeId);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/manager/getManagerInfo", map,
				BaseBean.class, what, handler);

	}
	
	/**
	 * 银行列表
	 * */
	public static void bankList(Context context,  final int what, Handler handler) {

		// Empty map: the bank list request takes no inputs from the caller.
		Map<String, String> map = new HashMap<String, String>();

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/bank/bankList", map,
				BaseBean.class, what, handler);

	}
	
	/**
	 * 添加银行卡
	 * */
	public static void addNewBank(Context context, String userId, String name,
			String bankNameId, String type, String number,  final int what,Handler handler) {

		// All five fields, including number, go out unconditionally, and nothing here checks their
		// format or emptiness.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("name", name);
		map.put("bankNameId", bankNameId);
		map.put("type", type);
		map.put("number", number);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/bank/manager-save", map,
				BaseBean.class, what, handler);

	}
	
	/**
	 * 银行卡列表
	 * */
	public static void bankCardList(Context context, String userId,String rows, String page,final int what, Handler handler) {

		// The parameters arrive as rows then page but are put page first. HashMap keeps no
		// insertion order, so this ordering has no effect on what is sent. addressList does the
		// same.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("page", page);
		map.put("rows", rows);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/bank/manager-list", map,
				BaseBean.class, what, handler);

	}
	
	/**
	 * 删除银行卡信息
	 * */
	public static void deleteBankCard(Context context, String userId,
			String bankId,final int what, Handler handler) {

		// Sends userId and bankId with no optional fields. A null id is still put as a null map
		// value rather than being skipped.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("bankId", bankId);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/bank/manager-del", map,
				BaseBean.class, what, handler);

	}
	/**
	 * 收货地址列表
	 * */
	public static void addressList(Context context,String userId,String rows,String page, final int what, Handler handler) {

		// Same paging shape as bankCardList: userId plus page and rows, all put unconditionally.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("page", page);
		map.put("rows", rows);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/managerPath/list", map,
				BaseBean.class, what, handler);

	}
	
	/**
	 * 默认地址设置
	 * */
	public static void defaultAddress(Context context, String userId,
			String pathId, final int what,Handler handler) {

		// defaultAddress and deleteAddress build the same userId/pathId map. Only the endpoint
		// separates them, so pairing a method with the wrong address would send an identical
		// request to the other operation.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("pathId", pathId);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/managerPath/setting", map,
				BaseBean.class, what, handler);

	}
	
	/**
	 * 删除地址
	 * */
	public static void deleteAddress(Context context, String userId,
			String pathId, final int what,Handler handler) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("pathId", pathId);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/managerPath/del", map,
				BaseBean.class, what, handler);

	}
	
	/**
	 * 添加或修改地址
	 * */
	public static void addOrModifyAddress(Context context, String userId,
			String provincialCity, String name, String phone,
			String detailedPath, String areaId, String pathId, final int what, Handler handler) {

		// The six address fields are always sent. pathId is the only conditional key: when
		// TextUtil.isValidate rejects it the request omits it, and otherwise it is included. Both
		// cases post to the same endpoint.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("provincialCity", provincialCity);
		map.put("name", name);
		map.put("phone", phone);
		map.put("detailedPath", detailedPath);
		map.put("areaId", areaId);
		if (TextUtil.isValidate(pathId)) {
			map.put("pathId", pathId);
		}

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/managerPath/insert", map,
				BaseBean.class, what, handler);

	}
	
	/**
	 *修改预约时间 
	 * */
	public static void modifyTime(Context context,String aId,String reservaTime, final int what,Handler handler) {

		// reservaTime is passed verbatim, so any date or time formatting must happen in the
		// caller.
		Map<String, String> map = new HashMap<String, String>();
		map.put("aId", aId);
		map.put("reservaTime", reservaTime);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/authentication/updAssessmentTime", map,
				BaseBean.class, what, handler);

	}
	
	/**
	 * 快递公司
	 * */
	public static void kuaidiCompany(Context context, final int what,Handler handler) {

		Map<String, String> map = new HashMap<String, String>();

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/authentication/getExpressTypes", map,
				BaseBean.class, what, handler);

	}
	
	/**
	 * 认证发货 
	 * */
	public static void deliverGoods(Context context,String franchiseeId,String aId,
			String expressType,String waybill,String freight, final int what,Handler handler) {

		// franchiseeId and aId are always sent. expressType, waybill and freight are each checked
		// on their own. Example: if only freight is valid, the map holds three entries:
		// franchiseeId, aId and freight.
		Map<String, String> map = new HashMap<String, String>();
		map.put("franchiseeId", franchiseeId);
		map.put("aId", aId);
		if(TextUtil.isValidate(expressType)){
			map.put("expressType", expressType);
		}
		if(TextUtil.isValidate(waybill)){
			map.put("waybill", waybill);
		}
		if(TextUtil.isValidate(freight)){
			map.put("freight", freight);
		}

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/authentication/deliverGoods", map,
				BaseBean.class, what, handler);

	} 
	
	/**
	 * 个人中心
	 * 
	 * */
	public static void personalCenter(Context context, String userId, final int what,
			Handler handler) {

		// A single userId field is sent.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/manager/getManagerCount", map,
				BaseBean.class, what, handler);

	}

	/**
	 * 余额列表
	 * */
	public static void balanceList(Context context, String userId,
                                   String rows, String page, final int what, Handler handler) {

		// userId, rows and page are all put unconditionally.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("rows", rows);
		map.put("page", page);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franWallet/getWallet", map,
				BaseBean.class, what, handler);

	}
	
	/**
	 * 购物车列表
	 * */
	public static void shoppingCartList(Context context,String userId,String rows,String page,final int what,Handler handler){
		// Same userId/rows/page shape as balanceList, posted to a different endpoint.
		Map<String, String> map = new HashMap<String,String>();
		map.put("userId", userId);
		map.put("rows", rows);
		map.put("page", page);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/managerCart/list", map,
				BaseBean.class, what, handler);
	}
	
	/**
	 * 删除购物车商品
	 * */
	public static void deleteShoppingCart(Context context,String userId, String cartIds,final int what,Handler handler){
		// cartIds is one string, so several ids must already be combined by the caller.
		// modifyCartsNum, by contrast, uses the singular key cartId.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("cartIds", cartIds);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/managerCart/del", map,
				BaseBean.class, what, handler);
	}
	
	/**
	 * 加入购物车
	 * */
	public static void joinShoppingCart(Context context,String userId,String commodityId,String number,String skuId,final int what,Handler handler){
		// userId, commodityId and number are always sent. When skuId fails TextUtil.isValidate,
		// the request carries only those three fields.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("commodityId", commodityId);
		map.put("number", number);
		if(TextUtil.isValidate(skuId)){
			map.put("skuId", skuId);
		}
		
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/managerCart/insert", map,
				BaseBean.class, what, handler);
	}
	
	/**
	 * 获取oss key
	 * */
	public static void getOssKey(Context context,final int what,Handler handler){
		// Takes no request fields and posts an empty map, like getComment.
		Map<String, String> map = new HashMap<String, String>();
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/oss-ins/stsIns", map,
				BaseBean.class, what, handler);		
	}
	
	/**
	 * 查看物流
	 * */
	public static void getKuaiDi(Context context,String expressId,String company,String rows,String page,final int what,Handler handler){
		// All four fields, including the paging pair, are put unconditionally, even when null.
		Map<String, String> map= new HashMap<String, String>();
		map.put("expressId", expressId);
		map.put("company", company);
		map.put("rows", rows);
		map.put("page", page);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/kuaidi/getKuaidi", map,
				BaseBean.class, what, handler);
	}
	
	/**
	 * 搜索物流
	 * */
	public static void searchKuaiDi(Context context, String name,final int what,Handler handler){
		// Only the name string is sent. Any trimming or length checks must be done before calling.
		Map<String, String> map= new HashMap<String, String>();
		map.put("name", name);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/authentication/searchExpress", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 意见反馈
	 * */
	public static void opinionFeedback(Context context, String userId,
			String content, String source, final int what, Handler handler) {

		// userId, content and source are all sent as given, with no emptiness check on content.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("content", content);
		map.put("source", source);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/feedback/addFeedback", map,
				BaseBean.class, what, handler);

	}

	/**
	 * 消息列表
	 * 
	 * */
	public static void informationList(Context context, String userId,
			String client, String type, String rows, String page,
			final int what, Handler handler) {

		// All five fields are always put. The client key also appears in seeInformation,
		// hasReadInformation and deleteSys, so those calls should receive the same client value.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("client", client);
		map.put("type", type);
		map.put("rows", rows);
		map.put("page", page);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/sysNews/list", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 查看消息
	 * 
	 * */
	public static void seeInformation(Context context, String userId,
			String client, final int what, Handler handler) {

		// Sends userId and client only, with no message id.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("client", client);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/sysNews/cheak", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 已读(系统消息)
	 * 
	 * */
	public static void hasReadInformation(Context context, String userId,
			String client, String newId, final int what, Handler handler) {

		// The message is identified by the key newId here. deleteSys names the same kind of id
		// sysNewId instead.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("client", client);
		map.put("newId", newId);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/sysNews/update", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 系统消息详情
	 * 
	 * */
	public static void systemMessageDetails(Context context, String newId,
			String type, String userId, final int what, Handler handler) {

		// Unlike the other message calls, this one sends no client field, only newId, type and
		// userId.
		Map<String, String> map = new HashMap<String, String>();

		map.put("newId", newId);
		map.put("type", type);
		map.put("userId", userId);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/sysNews/details", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 验证码
	 * 
	 * */
	public static void getCode(Context context, String phone, final int what,
			Handler handler) {

		// Only phone is posted, and nothing here checks its format.
		Map<String, String> map = new HashMap<String, String>();

		map.put("phone", phone);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/appUser/managerSendCode", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 关于或使用帮助
	 * */
	public static void aboutOrUsehelp(Context context, String type,
			String clientType, final int what, Handler handler) {

		// type and clientType are both sent unconditionally, so null values become null map
		// entries.
		Map<String, String> map = new HashMap<String, String>();

		map.put("type", type);
		map.put("clientType", clientType);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/systemSetting/getOne", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 获取banner图片
	 * */
	public static void bannerList(Context context, String number, String type,
			final int what, Handler handler) {

		// number and type are both required and are passed as strings.
		Map<String, String> map = new HashMap<String, String>();

		map.put("number", number);
		map.put("type", type);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/advertisement/list", map,
				BaseBean.class, what, handler);
	}

	/**
	 * banner详情
	 * */
	public static void bannerDetails(Context context, String adverId,
			final int what, Handler handler) {

		// adverId is the sole field.
		Map<String, String> map = new HashMap<String, String>();

		map.put("adverId", adverId);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/advertisement/details", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 删除订单
	 * */
	public static void deleteOrder(Context context, String franchiseeId,
			String aId, final int what, Handler handler) {

		// Sends the franchiseeId/aId pair used by the other authentication calls.
		Map<String, String> map = new HashMap<String, String>();

		map.put("franchiseeId", franchiseeId);
		map.put("aId", aId);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/authentication/delAssessmentOrder", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 认证订单详情
	 * */
	public static void orderDetails(Context context, String fId, String aId,
			final int what, Handler handler) {

		// The franchisee id goes under the key fId here, while other authentication calls use
		// franchiseeId. Renaming the key would change the request.
		Map<String, String> map = new HashMap<String, String>();

		map.put("fId", fId);
		map.put("aId", aId);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchisee/orderdetil", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 配件订单详情
	 * */
	public static void peijianOrderDetails(Context context, String userId,
			String orderId, final int what, Handler handler) {

		// userId and orderId are both always put.
		Map<String, String> map = new HashMap<String, String>();

		map.put("userId", userId);
		map.put("orderId", orderId);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchiseeOrder/orderdetil", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 配件订单
	 * 
	 * */
	public static void myOrder(Context context, String userId, String state,
			String rows, String page, String keyName, final int what,
			Handler handler) {

		// state and keyName are each dropped when TextUtil.isValidate rejects them, while userId,
		// rows and page are always present. Example: with both invalid, the map holds exactly
		// three entries.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		if (TextUtil.isValidate(state)) {
			map.put("state", state);
		}
		map.put("rows", rows);
		map.put("page", page);
		if (TextUtil.isValidate(keyName)) {
			map.put("keyName", keyName);
		}

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchiseeOrder/orderList", map,
				BaseBean.class, what, handler);

	}

	/**
	 * 取消订单
	 * 
	 * */
	public static void cancelOrder(Context context, String userId,
			String orderId, final int what, Handler handler) {

		// cancelOrder, tiXingFaHuo, confirmReceipt and yanchangShouHuo all build the same
		// userId/orderId map. Only the endpoint decides which operation a call performs.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("orderId", orderId);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchiseeOrder/cancelOrder", map,
				BaseBean.class, what, handler);

	}

	/**
	 * 提醒发货
	 */
	public static void tiXingFaHuo(Context context, String userId,
			String orderId, final int what, Handler handler) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("orderId", orderId);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchiseeOrder/remind", map,
				BaseBean.class, what, handler);

	}

	/**
	 * 确定收货
	 * 
	 * */
	public static void confirmReceipt(Context context, String userId,
			String orderId, final int what, Handler handler) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("orderId", orderId);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchiseeOrder/confirmreceipt", map,
				BaseBean.class, what, handler);

	}

	/**
	 * 商城
	 * */
	public static void shangCheng(Context context, String commodityType,
			String parentId, final int what, Handler handler) {

		// The commodityType argument is stored under the key CommodityTypeStr, with a capital C
		// and a Str suffix, so the parameter name and the form key differ. parentId is added only
		// when valid.
		Map<String, String> map = new HashMap<String, String>();
		map.put("CommodityTypeStr", commodityType);
		if (TextUtil.isValidate(parentId)) {
			map.put("parentId", parentId);
		}
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/industry/level", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 融云token
	 * 
	 * */
	public static void sellerToken(Context context, String franchiseeId,
			String aId, final int what, Handler handler) {

		// Builds the same franchiseeId/aId map as authenticationInformation and sends it to its
		// own endpoint.
		Map<String, String> map = new HashMap<String, String>();
		map.put("franchiseeId", franchiseeId);
		map.put("aId", aId);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/authentication/getRongyunToken", map,
				BaseBean.class, what, handler);

	}

	/**
	 * 商品列表
	 * */
	public static void shangPinList(Context context, String name,
			String industryId, String columnSort, String orderSort,
			String userType, String type, String rows,String page,String price, String userId,
			final int what, Handler handler) {

		// Of the ten data arguments, name, industryId, columnSort, orderSort and price are dropped
		// when invalid, while userType, type, rows, page and userId are always put. Example: with
		// only name and price valid, the map has seven entries.
		Map<String, String> map = new HashMap<String, String>();

		if (TextUtil.isValidate(name)) {
			map.put("name", name);
		}
		if (TextUtil.isValidate(industryId)) {
			map.put("industryId", industryId);
		}
		if (TextUtil.isValidate(columnSort)) {
			map.put("columnSort", columnSort);
		}
		if (TextUtil.isValidate(orderSort)) {
			map.put("orderSort", orderSort);
		}
		map.put("userType", userType);
		map.put("type", type);
		map.put("rows", rows);
		map.put("page", page);
		if (TextUtil.isValidate(price)) {
			map.put("price", price);
		}
		map.put("userId", userId);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/commodity/newList", map,
				BaseBean.class, what, handler);

	}

	/**
	 * 商品品牌 配置
	 * **/

	public static void classification(Context context, String industryId,
			String pid, String vid, final int what, Handler handler) {
		// industryId is always sent. pid and vid are each added only when TextUtil.isValidate
		// accepts them, so either or both may be missing.
		Map<String, String> map = new HashMap<String, String>();

		map.put("industryId", industryId);
		if (TextUtil.isValidate(pid)) {
			map.put("pid", pid);
		}
		if (TextUtil.isValidate(vid)) {
			map.put("vid", vid);
		}
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/release/getBrandRroperties", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 价格区间
	 * */
	public static void priceCondition(Context context, final int what,
			Handler handler) {
		Map<String, String> map = new HashMap<String, String>();

		// No filter fields are sent, so the reply cannot vary with caller input.
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/page/getQueryParameters", map,
				BaseBean.class, what, handler);

	}

	/**
	 * 商品评论列表
	 * 
	 * */
	public static void commentList(Context context, String userId,
			String commodityId, String rows, String page, final int what,
			Handler handler) {

		// All four fields are put unconditionally, and the paging pair is passed as strings.
		Map<String, String> map = new HashMap<String, String>();

		map.put("userId", userId);
		map.put("commodityId", commodityId);
		map.put("rows", rows);
		map.put("page", page);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchiseeOrder/orderCommentList", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 商品详情
	 * 
	 * */
	public static void partsDetails(Context context, String userId,
			String commodityId, final int what, Handler handler) {

		// Both userId and commodityId are required here. newsDetails, by contrast, may omit
		// userId.
		Map<String, String> map = new HashMap<String, String>();

		map.put("userId", userId);
		map.put("commodityId", commodityId);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/commodity/partsdetails", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 新商品详情
	 * */
	public static void newsDetails(Context context, String userId,
			String commodityId, String userType, final int what, Handler handler) {

		Map<String, String> map = new HashMap<String, String>();

		// This if has no braces, so it guards only the userId put, and commodityId and userType
		// are always added. Adding a second guarded statement needs braces.
		if (TextUtil.isValidate(userId))
			map.put("userId", userId);
		map.put("commodityId", commodityId);
		map.put("userType", userType);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/commodity/newdetails", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 提交订单
	 * 
	 * */
	public static void confirmOrder(Context context, String userId,
			String carIds, String info, final int what, Handler handler) {

		// carIds is optional and info is always sent, even when null.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		if (TextUtil.isValidate(carIds)) {
			map.put("carIds", carIds);
		}

		map.put("info", info);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchiseeOrder/confirmOrder", map,
				BaseBean.class, what, handler);

	}
	
	/**
	 * 合并下单
	 * */
	public static void placeOrder(Context context, String userId,
			String carIds, String info, final int what, Handler handler){
		 // Builds exactly the same map as confirmOrder. Only the endpoint differs, so the two must
		 // not be swapped.
		 Map<String, String> map = new HashMap<String, String>();
		 map.put("userId", userId);
		 if(TextUtil.isValidate(carIds)){
			map.put("carIds",carIds);
		 }
		 map.put("info", info);		
		 SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchiseeOrder/createOrder", map, BaseBean.class, what, handler);
	}

	/**
	 * 支付宝支付
	 * */
	public static void alipay(Context context, String userId, String payId,
			final int what, Handler handler) {

		// alipay, wxpay and paySuc send the same userId/payId pair. The chosen endpoint is the
		// only difference between them.
		Map<String, String> map = new HashMap<String, String>();

		map.put("userId", userId);
		map.put("payId", payId);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/alipay/alipay_services_pay", map, BaseBean.class,
				what, handler);

	}

	/**
	 * 微信支付
	 * */
	public static void wxpay(Context context, String userId, String payId,
			final int what, Handler handler) {

		// Same userId/payId map as alipay, sent to a different endpoint.
		Map<String, String> map = new HashMap<String, String>();

		map.put("userId", userId);
		map.put("payId", payId);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/wxpay/weixinJmsApply", map, BaseBean.class,
				what, handler);
	}

	/**
	 * 支付成功
	 * */
	public static void paySuc(Context context, String userId, String payId,
			final int what, Handler handler) {

		// Same userId/payId map again, posted to the order-payment endpoint.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("payId", payId);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchiseeOrder/orderpay", map, BaseBean.class,
				what, handler);
	}

	/**
	 * 申请退款
	 * */
	public static void shenqingTuiKuan(Context context, String userId,
			String type, String reason, String explainContent, String imgs,
			String orderItemId, final int what, Handler handler) {

		// All six fields, imgs included, are put unconditionally. orderTouSu instead omits imgs
		// when it fails TextUtil.isValidate.
		Map<String, String> map = new HashMap<String, String>();

		map.put("userId", userId);
		map.put("type", type);
		map.put("reason", reason);
		map.put("explainContent", explainContent);
		map.put("imgs", imgs);
		map.put("orderItemId", orderItemId);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchiseeOrder/saleOrder", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 订单投诉
	 * */
	public static void orderTouSu(Context context, String userId,
			String type, String explainContent, String phone, String imgs,
			String orderId, final int what, Handler handler) {
		// imgs is the only optional key; type, explainContent, phone, userId and orderId are
		// always sent.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("type", type);
		map.put("explainContent", explainContent);
		map.put("phone", phone);
		if (TextUtil.isValidate(imgs)) {
			map.put("imgs", imgs);
		}
		map.put("orderId", orderId);
		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchiseeOrder/complaintordermers", map,
				BaseBean.class, what, handler);

	}

	/**
	 * 提交评价
	 * */
	public static void submissionPingJia(Context context, String userId,
			String orderId, String mJson, final int what, Handler handler) {
		// mJson is a prebuilt string, so its contents are entirely up to the caller.
		Map<String, String> map = new HashMap<String, String>();

		map.put("userId", userId);
		map.put("orderId", orderId);
		map.put("mJson", mJson);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchiseeOrder/submitordermers", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 申请售后
	 * */
	public static void shenqingshouhouList(Context context, String userId,
			String rows, String page, final int what, Handler handler) {

		// shenqingshouhouList and shouhoujiluList build the same userId/rows/page map, and only
		// the endpoint differs.
		Map<String, String> map = new HashMap<String, String>();

		map.put("userId", userId);
		map.put("rows", rows);
		map.put("page", page);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchiseeOrder/orderserviceList", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 售后纪录
	 * */
	public static void shouhoujiluList(Context context, String userId,
			String rows, String page, final int what, Handler handler) {

		Map<String, String> map = new HashMap<String, String>();

		map.put("userId", userId);
		map.put("rows", rows);
		map.put("page", page);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchiseeOrder/saleOrderList", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 更新购物车商品数量
	 * */
	public static void modifyCartsNum(Context context, String userId,
			String cartId, String number, final int what, Handler handler) {

		// Uses the singular key cartId and a number string. There is no check that number is
		// positive or numeric.
		Map<String, String> map = new HashMap<String, String>();

		map.put("userId", userId);
		map.put("cartId", cartId);
		map.put("number", number);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/managerCart/upNumber", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 配件订单合并支付
	 * */
	public static void orderPayment(Context context, String userId,
			String orderIds, String orderNums, final int what, Handler handler) {

		// orderIds and orderNums are each passed as a single string prepared by the caller. No
		// checks are done here.
		Map<String, String> map = new HashMap<String, String>();

		map.put("userId", userId);
		map.put("orderIds", orderIds);
		map.put("orderNums", orderNums);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchiseeOrder/createOrdermerge", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 延迟收货
	 * */
	public static void yanchangShouHuo(Context context, String userId,
			String orderId, final int what, Handler handler) {

		Map<String, String> map = new HashMap<String, String>();

		map.put("userId", userId);
		map.put("orderId", orderId);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchiseeOrder/extend", map,
				BaseBean.class, what, handler);
	}

	/**
	 * 售后详情
	 * */
	public static void shouhouXiangQing(Context context, String userId,
			String saleOrderId, final int what, Handler handler) {

		// The record is identified by saleOrderId together with userId.
		Map<String, String> map = new HashMap<String, String>();

		map.put("userId", userId);
		map.put("saleOrderId", saleOrderId);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchiseeOrder/saleOrderdetil", map,
				BaseBean.class, what, handler);

	}

	/**
	 * 申请售后
	 * */
	public static void shenqingShouHou(Context context, String userId,
			String orderItemId, final int what, Handler handler) {

		// orderItemId is the same key that shenqingTuiKuan sends for a single order line.
		Map<String, String> map = new HashMap<String, String>();

		map.put("userId", userId);
		map.put("orderItemId", orderItemId);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/franchiseeOrder/repair", map,
				BaseBean.class, what, handler);

	}

	/**
	 * 删除消息
	 * */
	public static void deleteSys(Context context, String userId, String client,
			String type, String sysNewId, final int what, Handler handler) {

		// All four fields are put unconditionally, with the message id under sysNewId.
		Map<String, String> map = new HashMap<String, String>();

		map.put("userId", userId);
		map.put("client", client);
		map.put("type", type);
		map.put("sysNewId", sysNewId);

		SyncHttp.httpPost(context, "http://203.0.113.10:8080/capi/sysNews/del", map,
				BaseBean.class, what, handler);

	}
	/**
	 * 获取最新版本号
	 * */
	public static void getVersionName(Context context, String type,final int what, Handler handler){
		// Only type is sent. Comparing the returned version with the installed one is left to
		// whatever handles the reply.
		Map<String, String> map = new HashMap<String,String>();
		map.put("type",type);
		SyncHttp.httpPost(context,"http://203.0.113.10:8080/capi/systemSetting/getEdition",map,BaseBean.class,what, handler);
	}
}
