/*
 * Stub backend (see StubBackend): appraisal orders (authentication/*, franchisee/orderdetil, release/getBrandRroperties, kuaidi/getKuaidi, oss-ins/stsIns).
 * State from seed-appraisal.json: the orders of each franchisee in states 0..7 with their devices, the attribute groups
 * and inspection checklist with their prices, condition grades, couriers and tracking events. The quote is computed from
 * the chosen options and inspection results; the report page is made from the submitted draft and kept in b.files.
 */
package franchisee.jobnew.foxconnjoin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the appraisal-order routes of the stub backend from in-memory seed data, refusing a
 * request by throwing a Reject with code 202. register seeds the database, stores a colored image
 * per brand and a report page for each seeded order with a draft in b.files, then binds the
 * handlers. Handlers move an order's state: cancelling takes 0 to 6, getPreviewImage stores the
 * draft that franchiseeDetermine needs to take 0 to 1, deliverGoods takes 3 to 4 when mailed and
 * to 5 otherwise, and only state 5 can be deleted. getAuthenticationInfo and getBrandRroperties
 * share per-industry choices in editing, and quote sums option and inspection-result prices,
 * floored at zero.
 */
public class AppraisalApi {

    static final String HOST = "http://203.0.113.10:8080";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] LIST_FIELDS = {"id", "nickName", "state", "modeStr", "reservaTime", "expressType",
            "waybill", "userSysOffer", "appUserId", "presentationUrl"};

    static void register(final StubBackend b) {
        b.seed("seed-appraisal.json");
        for (Object o : b.db.getJSONArray("appraisalBrands")) {
            JSONObject brand = (JSONObject) o;
            b.files.put("/files/device-" + brand.getString("id") + ".png", StubBackend.png(Color.decode(brand.getString("color")), 64));
        }
        for (Object o : b.db.getJSONArray("appraisalOrders")) {
            JSONObject order = (JSONObject) o;
            if (order.containsKey("draft")) {
                order.put("presentationUrl", report(b, order));
            }
        }
        b.route("authentication/findAssessmentList", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Object o : b.db.getJSONArray("appraisalOrders")) {
                    JSONObject order = (JSONObject) o;
                    if (order.getString("franchiseeId").equals(form.get("franchiseeId")) && order.getString("state").equals(form.get("state"))) {
                        rows.add(order);
                    }
                }
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject x, JSONObject y) {
                        return y.getString("create_time").compareTo(x.getString("create_time"));
                    }
                });
                List<JSONObject> result = new ArrayList<JSONObject>();
                for (JSONObject order : rows) {
                    result.add(listRow(b, order));
                }
                return StubBackend.page(result, form);
            }
        });
        b.route("authentication/cancelAssessment", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject order = order(b, form.get("uid"), form.get("aId"), "0");
                order.put("state", "6");
                order.put("reason", form.get("reason"));
                order.put("otherReason", form.get("otherReason"));
                return "取消成功";
            }
        });
        b.route("authentication/updAssessmentTime", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject order = b.find("appraisalOrders", "id", form.get("aId"));
                if (order == null || !"0".equals(order.getString("state"))) {
                    throw new StubBackend.Reject("202", "订单不是待认证状态");
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                format.setLenient(false);
                try {
                    format.parse(String.valueOf(form.get("reservaTime")));
                } catch (ParseException e) {
                    throw new StubBackend.Reject("202", "预约时间格式有误");
                }
                order.put("reservaTime", form.get("reservaTime"));
                return "修改成功";
            }
        });
        // The choices being edited, per industry: the order's as its info was last shown, then each tapped option.
        final Map<String, Map<String, Object>> editing = new HashMap<String, Map<String, Object>>();
        b.route("authentication/getAuthenticationInfo", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject order = order(b, form.get("franchiseeId"), form.get("aId"), "0");
                JSONObject brand = b.find("appraisalBrands", "id", order.getString("brandId"));
                JSONObject chosen = order.getJSONObject("attrs");
                editing.put(brand.getString("industryId"), new HashMap<String, Object>(chosen));
                JSONArray list = new JSONArray();
                for (JSONObject group : b.rows("appraisalAttrs", "industryId", brand.getString("industryId"))) {
                    JSONArray li = new JSONArray();
                    for (Object o : group.getJSONArray("li")) {
                        JSONObject option = (JSONObject) o;
                        if (offered(group, option, brand.getString("id"), chosen)) {
                            li.add(choice(option, option.getString("id").equals(chosen.get(group.getString("id")))));
                        }
                    }
                    list.add(attributeGroup(group, li));
                }
                JSONObject info = new JSONObject();
                info.put("id", order.getString("id"));
                info.put("phone", order.getString("phone"));
                info.put("brandName", brand.getString("name"));
                info.put("serialNumber", order.getString("serialNumber"));
                info.put("industryId", brand.getString("industryId"));
                info.put("brandId", brand.getString("id"));
                info.put("list", list);
                return info;
            }
        });
        b.route("release/getBrandRroperties", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject tapped = null;
                JSONObject dependent = null;
                for (JSONObject group : b.rows("appraisalAttrs", "industryId", form.get("industryId"))) {
                    if (group.getString("id").equals(form.get("pid"))) {
                        tapped = group;
                    } else if (form.get("pid") != null && form.get("pid").equals(group.getString("dependsOn"))) {
                        dependent = group;
                    }
                }
                JSONObject value = tapped == null ? null : option(tapped, form.get("vid"));
                if (value == null) {
                    throw new StubBackend.Reject("202", "属性不存在");
                }
                Map<String, Object> chosen = editing.get(form.get("industryId"));
                if (chosen == null) {
                    editing.put(form.get("industryId"), chosen = new HashMap<String, Object>());
                }
                chosen.put(tapped.getString("id"), value.getString("id"));
                JSONArray li = new JSONArray();
                if (dependent != null) {
                    for (Object o : dependent.getJSONArray("li")) {
                        JSONObject option = (JSONObject) o;
                        if (option.getJSONArray("models").contains(value.getString("id"))) {
                            li.add(choice(option, li.isEmpty()));
                        }
                    }
                    return Collections.singletonList(attributeGroup(dependent, li));
                }
                for (Object o : tapped.getJSONArray("li")) {
                    JSONObject option = (JSONObject) o;
                    if (offered(tapped, option, value.getString("brandId"), chosen)) {
                        li.add(choice(option, option.getString("id").equals(value.getString("id"))));
                    }
                }
                return Collections.singletonList(attributeGroup(tapped, li));
            }
        });
        b.route("authentication/getAuthenticationTest", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject order = order(b, form.get("franchiseeId"), form.get("aId"), "0");
                String industryId = b.find("appraisalBrands", "id", order.getString("brandId")).getString("industryId");
                JSONArray items = new JSONArray();
                for (JSONObject check : b.rows("appraisalChecks", "industryId", industryId)) {
                    JSONArray list = new JSONArray();
                    for (Object o : check.getJSONArray("list")) {
                        list.add(choice((JSONObject) o, false));
                    }
                    JSONObject item = new JSONObject();
                    item.put("id", check.getString("id"));
                    item.put("name", check.getString("name"));
                    item.put("testingType", check.getString("testingType"));
                    item.put("list", list);
                    items.add(item);
                }
                return items;
            }
        });
        b.route("authentication/getFranchiseePrice", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject data = JSON.parseObject(form.get("dataJson"));
                return quote(b, data.getString("brandId"), data.getString("properties"), data.getString("list"));
            }
        });
        b.route("authentication/getCommstr", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                return b.db.getJSONArray("appraisalGrades");
            }
        });
        b.route("oss-ins/stsIns", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject credentials = new JSONObject();
                credentials.put("accessKeyId", "STS." + token(8));
                credentials.put("accessKeySecret", token(15));
                credentials.put("securityToken", token(32));
                credentials.put("expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(System.currentTimeMillis() + 3600000)));
                JSONObject key = new JSONObject();
                key.put("backetName", "chuangxiuke-media");
                key.put("endPoint", "http://files.example");
                key.put("credentials", credentials);
                return key;
            }
        });
        b.route("authentication/getPreviewImage", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject order = order(b, form.get("franchiseeId"), form.get("assessmentOrderId"), "0");
                JSONObject draft = new JSONObject();
                for (String field : new String[]{"properties", "testItemDetails", "serialNumber", "franchiseeOffer", "newType", "file", "commentStr"}) {
                    draft.put(field, form.get(field));
                }
                draft.put("franchiseeSysOffer", quote(b, order.getString("brandId"), form.get("properties"), form.get("testItemDetails")));
                try {
                    Double.parseDouble(form.get("franchiseeOffer"));
                } catch (RuntimeException e) {
                    throw new StubBackend.Reject("202", "请输入权威评估报价");
                }
                if (b.find("appraisalGrades", "news", form.get("newType")) == null) {
                    throw new StubBackend.Reject("202", "请选择成色");
                }
                if (form.get("file") != null && !stored(b, order, form.get("file"))) {
                    throw new StubBackend.Reject("202", "视频不存在，请重新上传");
                }
                order.put("draft", draft);
                return report(b, order);
            }
        });
        b.route("authentication/franchiseeDetermine", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject order = order(b, form.get("franchiseeId"), form.get("aId"), "0");
                JSONObject draft = order.getJSONObject("draft");
                if (draft == null) {
                    throw new StubBackend.Reject("202", "请先生成认证报告");
                }
                String[] photos = String.valueOf(form.get("imgPaths")).split(",");
                for (String photo : photos) {
                    if (!stored(b, order, photo)) {
                        throw new StubBackend.Reject("202", "图片不存在，请重新上传");
                    }
                }
                if (photos.length > 10) {
                    throw new StubBackend.Reject("202", "图片最多10张");
                }
                order.put("attrs", pairs(draft.getString("properties")));
                order.put("serialNumber", draft.getString("serialNumber"));
                order.put("userSysOffer", draft.getString("franchiseeSysOffer"));
                order.put("imgPaths", new JSONArray(Arrays.<Object>asList(photos)));
                order.put("presentationUrl", report(b, order));
                order.put("state", "1");
                return "认证完成";
            }
        });
        b.route("franchisee/orderdetil", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject order = order(b, form.get("fId"), form.get("aId"), null);
                JSONObject row = listRow(b, order);
                JSONObject item = new JSONObject();
                item.put("mer_id", order.getString("id"));
                item.put("mer_name", row.getString("brName") + row.getString("propertiesName"));
                item.put("img_url", row.getString("imgPath"));
                item.put("price", row.getString("userSysOffer"));
                item.put("amount", "1");
                JSONObject detail = new JSONObject();
                for (String field : new String[]{"id", "number", "money", "freight", "actualfreight", "paymoney", "deliveryName",
                        "phoneNum", "address", "state", "expressType", "waybill"}) {
                    detail.put(field, text(order, field));
                }
                detail.put("stateStr", row.getString("stateStr"));
                detail.put("storeName", b.find("franchisees", "franchiseeId", order.getString("franchiseeId")).getString("accountName"));
                detail.put("create_time", text(order, "orderTime"));
                detail.put("details", Collections.singletonList(item));
                return detail;
            }
        });
        b.route("authentication/getExpressTypes", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                return b.db.getJSONArray("couriers");
            }
        });
        b.route("authentication/searchExpress", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                for (Object o : b.db.getJSONArray("couriers")) {
                    JSONObject courier = (JSONObject) o;
                    if (form.get("name") != null && courier.getString("name").contains(form.get("name").trim())) {
                        return courier;
                    }
                }
                throw new StubBackend.Reject("202", "未找到该快递公司");
            }
        });
        b.route("authentication/deliverGoods", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject order = order(b, form.get("franchiseeId"), form.get("aId"), "3");
                if (!"邮寄".equals(order.getString("modeStr"))) {
                    order.put("state", "5");
                    return "自提已确认";
                }
                JSONObject courier = b.find("couriers", "name", form.get("expressType"));
                if (courier == null || form.get("waybill") == null || form.get("freight") == null) {
                    throw new StubBackend.Reject("202", "请填写承运公司、快递单号和运费");
                }
                order.put("expressType", courier.getString("name"));
                order.put("waybill", form.get("waybill"));
                order.put("actualfreight", form.get("freight"));
                order.put("state", "4");
                if (tracking(b, courier.getString("code"), form.get("waybill")) == null) {
                    JSONObject event = new JSONObject();
                    event.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    event.put("context", "卖家已发货，" + courier.getString("name") + " 运单号 " + form.get("waybill"));
                    JSONObject trace = new JSONObject();
                    trace.put("code", courier.getString("code"));
                    trace.put("waybill", form.get("waybill"));
                    trace.put("state", "已发货");
                    trace.put("data", Collections.singletonList(event));
                    b.db.getJSONArray("trackings").add(trace);
                }
                return "发货成功";
            }
        });
        b.route("kuaidi/getKuaidi", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject courier = b.find("couriers", "name", form.get("company"));
                JSONObject trace = courier == null ? null : tracking(b, courier.getString("code"), form.get("expressId"));
                if (trace == null) {
                    throw new StubBackend.Reject("202", "暂无物流信息");
                }
                JSONObject info = new JSONObject();
                info.put("com", courier.getString("name"));
                info.put("nu", trace.getString("waybill"));
                info.put("state", trace.getString("state"));
                info.put("data", StubBackend.page(trace.getJSONArray("data"), form).get("result"));
                return info;
            }
        });
        b.route("authentication/delAssessmentOrder", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject order = order(b, form.get("franchiseeId"), form.get("aId"), null);
                if (!"5".equals(order.getString("state"))) {
                    throw new StubBackend.Reject("202", "只能删除已完成的订单");
                }
                b.db.getJSONArray("appraisalOrders").remove(order);
                return "删除成功";
            }
        });
    }

    /** The franchisee's order, in the given state (any when null), or a refusal. */
    static JSONObject order(StubBackend b, String franchiseeId, String aId, String state) {
        JSONObject order = b.find("appraisalOrders", "id", aId);
        if (order == null || !order.getString("franchiseeId").equals(franchiseeId)) {
            throw new StubBackend.Reject("202", "订单不存在");
        }
        if (state != null && !state.equals(order.getString("state"))) {
            throw new StubBackend.Reject("202", "订单状态已变更");
        }
        return order;
    }

    /** An order as the lists show it (AuthenticationListChildBean). */
    static JSONObject listRow(StubBackend b, JSONObject order) {
        JSONObject row = new JSONObject();
        for (String field : LIST_FIELDS) {
            row.put(field, text(order, field));
        }
        JSONObject brand = b.find("appraisalBrands", "id", order.getString("brandId"));
        JSONObject model = b.rows("appraisalAttrs", "industryId", brand.getString("industryId")).get(0);
        row.put("brName", brand.getString("name"));
        row.put("propertiesName", option(model, order.getJSONObject("attrs").getString(model.getString("id"))).getString("name"));
        row.put("imgPath", HOST + "/files/device-" + brand.getString("id") + ".png");
        row.put("stateStr", b.db.getJSONObject("appraisalStates").getString(order.getString("state")));
        row.put("zsts", order.containsKey("onSaleTime")
                ? String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(order.getString("onSaleTime")), LocalDate.now())) : "");
        return row;
    }

    /**
     * The system quote: the chosen options' prices (every group of the brand's industry answered with an option offered
     * for the brand and model) plus the inspection results' prices (every check item answered: one result for a
     * single-choice item, one or more for a "function" item).
     */
    static String quote(StubBackend b, String brandId, String properties, String results) {
        JSONObject brand = b.find("appraisalBrands", "id", brandId);
        if (brand == null) {
            throw new StubBackend.Reject("202", "品牌不存在");
        }
        Map<String, String> chosen = pairs(properties);
        int price = 0;
        List<JSONObject> groups = b.rows("appraisalAttrs", "industryId", brand.getString("industryId"));
        for (JSONObject group : groups) {
            JSONObject option = option(group, chosen.get(group.getString("id")));
            if (option == null || !offered(group, option, brandId, chosen)) {
                throw new StubBackend.Reject("202", "请选择完整的机型属性");
            }
            price += option.getIntValue("price");
        }
        Map<String, String> answers = pairs(results);
        List<JSONObject> checks = b.rows("appraisalChecks", "industryId", brand.getString("industryId"));
        if (chosen.size() != groups.size() || answers.size() != checks.size()) {
            throw new StubBackend.Reject("202", "请完善检测项");
        }
        for (JSONObject check : checks) {
            String[] ids = answers.containsKey(check.getString("id")) ? answers.get(check.getString("id")).split(",") : new String[0];
            if (ids.length == 0 || ids.length > 1 && !"function".equals(check.getString("testingType"))) {
                throw new StubBackend.Reject("202", "请完善检测项");
            }
            for (String id : ids) {
                JSONObject result = find(check.getJSONArray("list"), id);
                if (result == null) {
                    throw new StubBackend.Reject("202", "请完善检测项");
                }
                price += result.getIntValue("price");
            }
        }
        return String.format("%.2f", (double) Math.max(0, price));
    }

    /** Makes the report page of the order's draft, keeps it in b.files and answers its URL. */
    static String report(StubBackend b, JSONObject order) {
        JSONObject draft = order.getJSONObject("draft");
        JSONObject brand = b.find("appraisalBrands", "id", order.getString("brandId"));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>认证报告</title></head><body><h3>认证报告</h3>");
        html.append("<p>品牌：").append(escape(brand.getString("name"))).append("</p><p>串号：").append(escape(draft.getString("serialNumber"))).append("</p>");
        Map<String, String> chosen = pairs(draft.getString("properties"));
        for (JSONObject group : b.rows("appraisalAttrs", "industryId", brand.getString("industryId"))) {
            html.append("<p>").append(group.getString("name")).append("：").append(option(group, chosen.get(group.getString("id"))).getString("name")).append("</p>");
        }
        Map<String, String> answers = pairs(draft.getString("testItemDetails"));
        for (JSONObject check : b.rows("appraisalChecks", "industryId", brand.getString("industryId"))) {
            List<String> names = new ArrayList<String>();
            for (String id : answers.get(check.getString("id")).split(",")) {
                names.add(find(check.getJSONArray("list"), id).getString("name"));
            }
            html.append("<p>").append(check.getString("name")).append("：").append(String.join("、", names)).append("</p>");
        }
        html.append("<p>成色：").append(b.find("appraisalGrades", "news", draft.getString("newType")).getString("newStr"))
                .append("</p><p>评语：").append(escape(draft.getString("commentStr")))
                .append("</p><p>系统估价：¥").append(draft.getString("franchiseeSysOffer"))
                .append("</p><p>权威评估报价：¥").append(escape(draft.getString("franchiseeOffer"))).append("</p>");
        if (draft.getString("file") != null) {
            html.append("<p><a href=\"").append(escape(draft.getString("file"))).append("\">检测视频</a></p>");
        }
        String path = "/files/report-" + order.getString("id") + ".html";
        b.files.put(path, html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        return HOST + path;
    }

    /** Whether the URL names bytes uploaded under this order's franchisee (chuangxiuke/<franchiseeId>/...). */
    static boolean stored(StubBackend b, JSONObject order, String url) {
        try {
            String path = new URI(url).getPath();
            return path != null && path.startsWith("/chuangxiuke/" + order.getString("franchiseeId") + "/") && b.files.containsKey(path);
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the option is offered for the brand and for the option chosen in the group it depends on. */
    static boolean offered(JSONObject group, JSONObject option, String brandId, Map<String, ?> chosen) {
        if (option.getString("brandId") != null && !option.getString("brandId").equals(brandId)) {
            return false;
        }
        return group.getString("dependsOn") == null || option.getJSONArray("models").contains(chosen.get(group.getString("dependsOn")));
    }

    /** "a:b;c:d;" as an ordered map; a malformed pair is refused. */
    static Map<String, String> pairs(String text) {
        Map<String, String> pairs = new LinkedHashMap<String, String>();
        for (String pair : String.valueOf(text).split(";")) {
            String[] kv = pair.split(":");
            if (kv.length != 2) {
                throw new StubBackend.Reject("202", "请完善检测项");
            }
            pairs.put(kv[0], kv[1]);
        }
        return pairs;
    }

    static JSONObject option(JSONObject group, String id) {
        return find(group.getJSONArray("li"), id);
    }

    static JSONObject find(JSONArray rows, String id) {
        for (Object o : rows) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static JSONObject tracking(StubBackend b, String code, String waybill) {
        for (Object o : b.db.getJSONArray("trackings")) {
            JSONObject trace = (JSONObject) o;
            if (trace.getString("code").equals(code) && trace.getString("waybill").equals(waybill)) {
                return trace;
            }
        }
        return null;
    }

    static JSONObject choice(JSONObject row, boolean checked) {
        JSONObject choice = new JSONObject();
        choice.put("id", row.getString("id"));
        choice.put("name", row.getString("name"));
        choice.put("checked", checked ? "1" : "0");
        return choice;
    }

    static JSONObject attributeGroup(JSONObject group, JSONArray li) {
        JSONObject attribute = new JSONObject();
        attribute.put("id", group.getString("id"));
        attribute.put("name", group.getString("name"));
        attribute.put("li", li);
        return attribute;
    }

    static String text(JSONObject row, String field) {
        return row.getString(field) == null ? "" : row.getString(field);
    }

    static String escape(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String token(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return hex.toString();
    }
}
