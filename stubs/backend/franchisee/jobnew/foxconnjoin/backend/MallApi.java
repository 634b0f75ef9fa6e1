/*
 * Stub backend (see StubBackend): the parts mall, cart, checkout and payment. Seeded from seed-mall.json: banners,
 * categories, stores, price ranges, products (with SKUs and stock), comments, carts. Orders placed go into the table
 * "partsOrders" (shared with OrdersApi; each element is the parts-order list item the app reads, plus franchiseeId),
 * payment records into "mallPayments". Delivery addresses are AccountApi's table "addresses". Every image a seed row
 * names under http://203.0.113.10:8080/files/ is served as a PNG; the pages in "mallPages" are served as HTML.
 */
package franchisee.jobnew.foxconnjoin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MallApi {

    static final String HOST = "http://203.0.113.10:8080";

    static void register(final StubBackend b) {
        b.seed("seed-mall.json");
        serveFiles(b);

        b.route("advertisement/list", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONArray list = new JSONArray();
                int number = StubBackend.intOf(form.get("number"), 10);
                for (JSONObject banner : b.rows("banners")) {
                    if (list.size() < number && banner.getString("type").equals(form.get("type"))) {
                        JSONObject item = new JSONObject();
                        for (String key : new String[]{"id", "img_path", "adver_type", "url", "resource_id", "remake", "title", "content"}) {
                            item.put(key, banner.getString(key));
                        }
                        list.add(item);
                    }
                }
                return list;
            }
        });
        b.route("advertisement/details", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject banner = b.find("banners", "id", form.get("adverId"));
                if (banner == null) {
                    throw new StubBackend.Reject("202", "广告不存在");
                }
                JSONObject detail = new JSONObject();
                detail.put("id", banner.getString("id"));
                detail.put("title", banner.getString("title"));
                detail.put("content", banner.getString("content"));
                detail.put("imgPath", banner.getString("img_path"));
                detail.put("url", banner.getString("url"));
                detail.put("resourceId", banner.getString("resource_id"));
                detail.put("createTime", banner.getString("createTime"));
                return detail;
            }
        });
        b.route("industry/level", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                String parentId = StubBackend.blank(form.get("parentId")) ? "" : form.get("parentId");
                JSONArray list = new JSONArray();
                for (JSONObject category : b.rows("categories")) {
                    if (category.getString("type").equals(form.get("CommodityTypeStr"))
                            && category.getString("parentId").equals(parentId)) {
                        list.add(category);
                    }
                }
                return list;
            }
        });
        b.route("page/getQueryParameters", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject data = new JSONObject();
                data.put("prices", b.db.getJSONArray("priceRanges"));
                return data;
            }
        });
        b.route("commodity/newList", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                String name = form.get("name");
                String industryId = form.get("industryId");
                String price = form.get("price");
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject product : b.rows("products")) {
                    if (product.getString("type").equals(form.get("type"))
                            && (StubBackend.blank(industryId) || product.getString("industryId").equals(industryId))
                            && (StubBackend.blank(name) || product.getString("merName").contains(name))
                            && (StubBackend.blank(price) || inRange(money(product.getString("price")), price))) {
                        found.add(product);
                    }
                }
                final String column = "sales".equals(form.get("columnSort")) ? "sales" : "create_time";
                final boolean asc = "asc".equals(form.get("orderSort"));
                Collections.sort(found, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject x, JSONObject y) {
                        int c = column.equals("sales")
                                ? Integer.compare(x.getIntValue("sales"), y.getIntValue("sales"))
                                : x.getString("create_time").compareTo(y.getString("create_time"));
                        return asc ? c : -c;
                    }
                });
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject product : found) {
                    JSONObject item = new JSONObject();
                    item.put("id", product.getString("id"));
                    item.put("mer_name", product.getString("merName"));
                    item.put("price", product.getString("price"));
                    JSONArray images = product.getJSONArray("img_urls");
                    item.put("img_url", images.isEmpty() ? "" : images.getString(0));
                    item.put("sales", product.getString("sales"));
                    item.put("shopName", b.find("stores", "id", product.getString("storeId")).getString("storeName"));
                    list.add(item);
                }
                return StubBackend.page(list, form);
            }
        });
        b.route("commodity/partsdetails", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                return detailOf(b, product(b, form.get("commodityId")), "parts");
            }
        });
        b.route("commodity/newdetails", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                return detailOf(b, product(b, form.get("commodityId")), "news");
            }
        });
        b.route("franchiseeOrder/orderCommentList", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject comment : b.rows("comments")) {
                    if (comment.getString("commodityId").equals(form.get("commodityId"))) {
                        list.add(comment);
                    }
                }
                Collections.sort(list, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject x, JSONObject y) {
                        return y.getString("createTime").compareTo(x.getString("createTime"));
                    }
                });
                return StubBackend.page(list, form);
            }
        });

        b.route("managerCart/list", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject line : b.rows("carts")) {
                    if (line.getString("franchiseeId").equals(form.get("userId"))) {
                        JSONObject product = b.find("products", "id", line.getString("commodityId"));
                        JSONObject sku = sku(product, line.getString("skuId"));
                        JSONObject item = new JSONObject();
                        item.put("id", line.getString("id"));
                        item.put("commodityId", product.getString("id"));
                        item.put("commodity_type", product.getString("type"));
                        item.put("merName", product.getString("merName"));
                        JSONArray images = product.getJSONArray("img_urls");
                        item.put("imgUrl", images.isEmpty() ? "" : images.getString(0));
                        item.put("price", sku == null ? product.getString("price") : sku.getString("price"));
                        item.put("number", line.getString("number"));
                        item.put("remark", String.valueOf(stockOf(product, sku)));
                        item.put("store_id", product.getString("storeId"));
                        item.put("has_spec", product.getString("hasSpec"));
                        item.put("skuId", line.getString("skuId"));
                        list.add(item);
                    }
                }
                return StubBackend.page(list, form);
            }
        });
        b.route("managerCart/insert", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                String userId = form.get("userId");
                JSONObject product = product(b, form.get("commodityId"));
                String skuId = StubBackend.blank(form.get("skuId")) ? "" : form.get("skuId");
                JSONObject sku = chosenSku(product, skuId);
                int number = StubBackend.intOf(form.get("number"), 0);
                if (number < 1) {
                    throw new StubBackend.Reject("202", "购买数量有误");
                }
                JSONObject line = null;
                for (JSONObject row : b.rows("carts")) {
                    if (row.getString("franchiseeId").equals(userId) && row.getString("commodityId").equals(product.getString("id"))
                            && row.getString("skuId").equals(skuId)) {
                        line = row;
                    }
                }
                int total = number + (line == null ? 0 : line.getIntValue("number"));
                if (total > stockOf(product, sku)) {
                    throw new StubBackend.Reject("202", "库存不足");
                }
                if (line == null) {
                    line = new JSONObject();
                    line.put("id", b.nextId("carts", "cart"));
                    line.put("franchiseeId", userId);
                    line.put("commodityId", product.getString("id"));
                    line.put("skuId", skuId);
                    b.db.getJSONArray("carts").add(0, line);
                }
                line.put("number", String.valueOf(total));
                return "加入购物车成功";
            }
        });
        b.route("managerCart/upNumber", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject line = cartLine(b, form.get("userId"), form.get("cartId"));
                JSONObject product = b.find("products", "id", line.getString("commodityId"));
                int number = StubBackend.intOf(form.get("number"), 0);
                if (number < 1) {
                    throw new StubBackend.Reject("202", "购买数量有误");
                }
                if (number > stockOf(product, sku(product, line.getString("skuId")))) {
                    throw new StubBackend.Reject("202", "库存不足");
                }
                line.put("number", String.valueOf(number));
                return "修改成功";
            }
        });
        b.route("managerCart/del", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                List<JSONObject> lines = new ArrayList<JSONObject>();
                for (String id : form.get("cartIds").split(",")) {
                    lines.add(cartLine(b, form.get("userId"), id));
                }
                b.db.getJSONArray("carts").removeAll(lines);
                return "删除成功";
            }
        });

        b.route("franchiseeOrder/confirmOrder", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                String userId = form.get("userId");
                checkCarts(b, userId, form.get("carIds"));
                JSONArray entries = JSON.parseArray(form.get("info"));
                JSONArray suc = new JSONArray();
                JSONArray errInfos = new JSONArray();
                BigDecimal goods = BigDecimal.ZERO;
                BigDecimal freight = BigDecimal.ZERO;
                for (int i = 0; i < entries.size(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    JSONObject info = entry.getJSONArray("infos").getJSONObject(0);
                    JSONObject product = product(b, info.getString("commodityId"));
                    JSONObject sku = chosenSku(product, info.getString("skuId"));
                    int num = StubBackend.intOf(info.getString("num"), 0);
                    BigDecimal price = money(sku == null ? product.getString("price") : sku.getString("price"));
                    BigDecimal itemFreight = money(product.getString("freight"));
                    if (num < 1 || num > stockOf(product, sku)) {
                        JSONObject err = new JSONObject();
                        err.put("commodityId", product.getString("id"));
                        err.put("reason", "库存不足");
                        errInfos.add(err);
                    }
                    JSONObject item = new JSONObject();
                    item.put("commodityId", product.getString("id"));
                    item.put("commodityName", product.getString("merName"));
                    JSONArray images = product.getJSONArray("img_urls");
                    item.put("imgUrl", images.isEmpty() ? "" : images.getString(0));
                    item.put("num", String.valueOf(num));
                    item.put("price", text(price));
                    item.put("totalPrice", text(price.multiply(BigDecimal.valueOf(num))));
                    item.put("freight", text(itemFreight));
                    item.put("hasSpe", product.getString("hasSpec"));
                    item.put("skuId", sku == null ? "" : sku.getString("id"));
                    item.put("spes", spes(product, sku));
                    JSONObject store = b.find("stores", "id", product.getString("storeId"));
                    JSONObject one = new JSONObject();
                    one.put("storeId", store.getString("id"));
                    one.put("storeName", store.getString("storeName"));
                    one.put("freight", text(itemFreight));
                    one.put("orderAmount", text(price.multiply(BigDecimal.valueOf(num)).add(itemFreight)));
                    JSONArray infos = new JSONArray();
                    infos.add(item);
                    one.put("infos", infos);
                    suc.add(one);
                    goods = goods.add(price.multiply(BigDecimal.valueOf(num)));
                    freight = freight.add(itemFreight);
                }
                JSONObject data = new JSONObject();
                JSONObject address = defaultAddress(b, userId);
                if (address != null) {
                    JSONObject deaddr = new JSONObject();
                    deaddr.put("addrId", address.getString("id"));
                    deaddr.put("name", address.getString("name"));
                    deaddr.put("phone", address.getString("phone"));
                    deaddr.put("provincialCity", address.getString("provincialCity"));
                    deaddr.put("detailedPath", address.getString("detailedPath"));
                    data.put("deaddr", deaddr);
                }
                data.put("suc", suc);
                data.put("errInfos", errInfos);
                data.put("checkSuc", errInfos.isEmpty() ? "true" : "false");
                data.put("totalFreight", text(freight));
                data.put("totalOrderAmount", text(goods.add(freight)));
                data.put("carIds", StubBackend.blank(form.get("carIds")) ? "" : form.get("carIds"));
                return data;
            }
        });
        b.route("franchiseeOrder/createOrder", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                String userId = form.get("userId");
                List<JSONObject> lines = checkCarts(b, userId, form.get("carIds"));
                JSONArray entries = JSON.parseArray(form.get("info"));
                List<Object[]> reserved = new ArrayList<Object[]>();
                for (int i = 0; i < entries.size(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    JSONObject address = b.find("addresses", "id", entry.getString("addrId"));
                    if (address == null || !userId.equals(address.getString("franchiseeId"))) {
                        throw new StubBackend.Reject("202", "请选择收货地址");
                    }
                    JSONObject info = entry.getJSONArray("infos").getJSONObject(0);
                    JSONObject product = product(b, info.getString("commodityId"));
                    JSONObject sku = chosenSku(product, info.getString("skuId"));
                    int num = StubBackend.intOf(info.getString("num"), 0);
                    if (num < 1 || num > stockOf(product, sku)) {
                        throw new StubBackend.Reject("202", product.getString("merName") + " 库存不足");
                    }
                    reserved.add(new Object[]{product, sku, num, address});
                }
                if (b.db.getJSONArray("partsOrders") == null) {
                    b.db.put("partsOrders", new JSONArray());
                }
                JSONArray ids = new JSONArray();
                for (Object[] r : reserved) {
                    JSONObject product = (JSONObject) r[0];
                    JSONObject sku = (JSONObject) r[1];
                    int num = (Integer) r[2];
                    product.put("stock", product.getIntValue("stock") - num);
                    if (sku != null) {
                        sku.put("num", sku.getIntValue("num") - num);
                    }
                    JSONObject o = order(b, userId, (JSONObject) r[3], product, sku, num);
                    b.db.getJSONArray("partsOrders").add(0, o);
                    ids.add(o.getString("id"));
                }
                b.db.getJSONArray("carts").removeAll(lines);
                JSONObject data = new JSONObject();
                data.put("payid", payment(b, userId, ids));
                return data;
            }
        });
        b.route("franchiseeOrder/createOrdermerge", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                String userId = form.get("userId");
                String[] numbers = form.get("orderNums").split(",");
                JSONArray ids = new JSONArray();
                String[] orderIds = form.get("orderIds").split(",");
                for (int i = 0; i < orderIds.length; i++) {
                    JSONObject order = b.find("partsOrders", "id", orderIds[i]);
                    if (order == null || !userId.equals(order.getString("franchiseeId")) || i >= numbers.length
                            || !numbers[i].equals(order.getString("number")) || !"0".equals(order.getString("state"))) {
                        throw new StubBackend.Reject("202", "订单状态已改变，无法支付");
                    }
                    ids.add(orderIds[i]);
                }
                JSONObject data = new JSONObject();
                data.put("payid", payment(b, userId, ids));
                return data;
            }
        });
        b.route("alipay/alipay_services_pay", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject pay = unpaid(b, form.get("userId"), form.get("payId"));
                JSONObject biz = new JSONObject(true);
                biz.put("out_trade_no", pay.getString("id"));
                biz.put("total_amount", text(amountOf(b, pay)));
                biz.put("subject", "配件订单");
                biz.put("product_code", "QUICK_MSECURITY_PAY");
                TreeMap<String, String> params = new TreeMap<String, String>();
                params.put("app_id", "2018000000000001");
                params.put("method", "alipay.trade.app.pay");
                params.put("charset", "utf-8");
                params.put("sign_type", "RSA2");
                params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                params.put("version", "1.0");
                params.put("notify_url", HOST + "/capi/alipay/notify");
                params.put("biz_content", biz.toJSONString());
                String content = join(params);
                JSONObject data = new JSONObject();
                // Unlike Alipay, where sign_type RSA2 means an SHA256withRSA signature made with
                // the merchant's private key, this sign is only the Base64 of a SHA-256 digest of
                // the joined parameters with a fixed key string appended. The parameter values are
                // also joined without URL-encoding, while the order string that Alipay's SDK
                // builds encodes each value.
                data.put("orderString", content + "&sign="
                        + Base64.getEncoder().encodeToString(digest("SHA-256", content + "stub-merchant-key")));
                return data;
            }
        });
        b.route("wxpay/weixinJmsApply", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject pay = unpaid(b, form.get("userId"), form.get("payId"));
                TreeMap<String, String> params = new TreeMap<String, String>();
                params.put("appid", "wx0000000000000001");
                params.put("partnerid", "1900000109");
                params.put("prepayid", "wx" + pay.getString("id"));
                params.put("package", "Sign=WXPay");
                params.put("noncestr", hex(digest("MD5", pay.getString("id") + System.nanoTime())));
                params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                String sign = hex(digest("MD5", join(params) + "&key=stub-api-key")).toUpperCase();
                JSONObject data = new JSONObject();
                data.putAll(params);
                data.remove("package");
                data.put("sign", sign);
                return data;
            }
        });
        b.route("franchiseeOrder/orderpay", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject pay = b.find("mallPayments", "id", form.get("payId"));
                if (pay == null || !pay.getString("franchiseeId").equals(form.get("userId"))) {
                    throw new StubBackend.Reject("202", "支付记录不存在");
                }
                BigDecimal amount = amountOf(b, pay);
                JSONObject first = null;
                for (Object id : pay.getJSONArray("orderIds")) {
                    JSONObject order = b.find("partsOrders", "id", (String) id);
                    if ("0".equals(order.getString("state"))) {
                        order.put("state", "1");
                        order.put("stateStr", "待发货");
                    }
                    first = first == null ? order : first;
                }
                pay.put("paid", true);
                JSONObject data = new JSONObject();
                data.put("id", pay.getString("id"));
                data.put("number", first.getString("number"));
                data.put("paymoney", text(amount));
                data.put("deliveryName", first.getString("deliveryName"));
                data.put("phoneNum", first.getString("phoneNum"));
                data.put("address", first.getString("address"));
                return data;
            }
        });
    }

    /** Serves every seeded image under /files/ as a small PNG, and the seeded pages as HTML. */
    private static void serveFiles(StubBackend b) {
        List<String> urls = new ArrayList<String>();
        collectUrls(b.db, urls);
        for (String url : urls) {
            if (url.startsWith(HOST + "/files/") && url.endsWith(".png")) {
                b.files.put(url.substring(HOST.length()), StubBackend.png(new Color(url.hashCode() & 0xFFFFFF), 120));
            }
        }
        for (Map.Entry<String, Object> page : b.db.getJSONObject("mallPages").entrySet()) {
            b.files.put(page.getKey(), ((String) page.getValue()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void collectUrls(Object value, List<String> urls) {
        if (value instanceof String) {
            String s = (String) value;
            int at = s.indexOf(HOST);
            while (at >= 0) {
                int end = s.indexOf(".png", at);
                if (end < 0) {
                    break;
                }
                urls.add(s.substring(at, end + 4));
                at = s.indexOf(HOST, end);
            }
        } else if (value instanceof Map) {
            for (Object v : ((Map<?, ?>) value).values()) {
                collectUrls(v, urls);
            }
        } else if (value instanceof List) {
            for (Object v : (List<?>) value) {
                collectUrls(v, urls);
            }
        }
    }

    static BigDecimal money(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    static String text(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A price range as the price options name it: "a-b" or "a以上". */
    private static boolean inRange(BigDecimal price, String range) {
        if (range.endsWith("以上")) {
            return price.compareTo(new BigDecimal(range.substring(0, range.length() - 2))) >= 0;
        }
        String[] ends = range.split("-");
        return price.compareTo(new BigDecimal(ends[0])) >= 0 && price.compareTo(new BigDecimal(ends[1])) < 0;
    }

    private static JSONObject product(StubBackend b, String id) {
        JSONObject product = b.find("products", "id", id);
        if (product == null) {
            throw new StubBackend.Reject("202", "商品不存在");
        }
        return product;
    }

    private static JSONObject detailOf(StubBackend b, JSONObject product, String type) {
        if (!type.equals(product.getString("type"))) {
            throw new StubBackend.Reject("202", "商品不存在");
        }
        JSONObject detail = new JSONObject();
        for (String key : new String[]{"id", "merName", "price", "freight", "details", "slogan", "sales", "hasSpec", "stock",
                "img_urls", "property", "skuProperties", "merchantSku"}) {
            detail.put(key, product.get(key));
        }
        detail.put("storeId", product.getString("storeId"));
        detail.put("storeName", b.find("stores", "id", product.getString("storeId")).getString("storeName"));
        detail.put("isfollow", "0");
        return detail;
    }

    private static JSONObject sku(JSONObject product, String skuId) {
        JSONArray skus = product.getJSONArray("merchantSku");
        for (int i = 0; skuId != null && i < skus.size(); i++) {
            if (skuId.equals(skus.getJSONObject(i).getString("id"))) {
                return skus.getJSONObject(i);
            }
        }
        return null;
    }

    /** The SKU a request names: required for a product with specs, none for one without. */
    private static JSONObject chosenSku(JSONObject product, String skuId) {
        if (!"true".equals(product.getString("hasSpec"))) {
            return null;
        }
        JSONObject sku = sku(product, skuId);
        if (sku == null) {
            throw new StubBackend.Reject("202", "请选择商品规格");
        }
        return sku;
    }

    private static int stockOf(JSONObject product, JSONObject sku) {
        return sku == null ? product.getIntValue("stock") : sku.getIntValue("num");
    }

    /** The chosen SKU's values as "规格:值" strings. */
    private static JSONArray spes(JSONObject product, JSONObject sku) {
        JSONArray spes = new JSONArray();
        JSONArray groups = product.getJSONArray("skuProperties");
        for (int i = 0; sku != null && i < groups.size(); i++) {
            JSONArray values = groups.getJSONObject(i).getJSONArray("oVal");
            for (int j = 0; j < values.size(); j++) {
                if (sku.getString("properties").contains(values.getJSONObject(j).getString("vid"))) {
                    spes.add(groups.getJSONObject(i).getString("pname") + ":" + values.getJSONObject(j).getString("vname"));
                }
            }
        }
        return spes;
    }

    private static JSONObject cartLine(StubBackend b, String userId, String id) {
        JSONObject line = b.find("carts", "id", id);
        if (line == null || !line.getString("franchiseeId").equals(userId)) {
            throw new StubBackend.Reject("202", "购物车商品不存在");
        }
        return line;
    }

    private static List<JSONObject> checkCarts(StubBackend b, String userId, String carIds) {
        List<JSONObject> lines = new ArrayList<JSONObject>();
        if (!StubBackend.blank(carIds)) {
            for (String id : carIds.split(",")) {
                lines.add(cartLine(b, userId, id));
            }
        }
        return lines;
    }

    private static JSONObject defaultAddress(StubBackend b, String userId) {
        for (JSONObject address : b.rows("addresses")) {
            if (userId.equals(address.getString("franchiseeId")) && "1".equals(address.getString("defaultPath"))) {
                return address;
            }
        }
        return null;
    }

    /** A new unpaid order of one item, as the parts-order list reads it. */
    private static JSONObject order(StubBackend b, String userId, JSONObject address, JSONObject product, JSONObject sku, int num) {
        JSONObject store = b.find("stores", "id", product.getString("storeId"));
        BigDecimal price = money(sku == null ? product.getString("price") : sku.getString("price"));
        BigDecimal amount = price.multiply(BigDecimal.valueOf(num));
        BigDecimal freight = money(product.getString("freight"));
        String id = b.nextId("partsOrders", "mo");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONObject item = new JSONObject();
        item.put("id", id + "-1");
        item.put("mer_id", product.getString("id"));
        item.put("mer_name", product.getString("merName"));
        JSONArray images = product.getJSONArray("img_urls");
        item.put("img_url", images.isEmpty() ? "" : images.getString(0));
        item.put("price", text(price));
        item.put("amount", text(amount));
        item.put("buy_count", String.valueOf(num));
        item.put("freight", text(freight));
        item.put("spes", spes(product, sku));
        item.put("order_item_status", "0");
        item.put("order_item_statusStr", "");
        JSONArray details = new JSONArray();
        details.add(item);
        JSONObject order = new JSONObject();
        order.put("id", id);
        order.put("franchiseeId", userId);
        order.put("number", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id.substring(2));
        order.put("state", "0");
        order.put("stateStr", "待付款");
        order.put("money", text(amount.add(freight)));
        order.put("freight", text(freight));
        order.put("num", String.valueOf(num));
        order.put("storeName", store.getString("storeName"));
        order.put("store_id", store.getString("id"));
        order.put("rongyun_token", store.getString("rongyun_token"));
        order.put("create_time", now);
        order.put("deliveryName", address.getString("name"));
        order.put("phoneNum", address.getString("phone"));
        order.put("provincialCity", address.getString("provincialCity"));
        order.put("address", address.getString("provincialCity") + address.getString("detailedPath"));
        order.put("expressType", "");
        order.put("waybill", "");
        order.put("details", details);
        return order;
    }

    private static String payment(StubBackend b, String userId, JSONArray orderIds) {
        JSONObject pay = new JSONObject();
        pay.put("id", b.nextId("mallPayments", "pay"));
        pay.put("franchiseeId", userId);
        pay.put("orderIds", orderIds);
        pay.put("paid", false);
        b.db.getJSONArray("mallPayments").add(pay);
        return pay.getString("id");
    }

    private static JSONObject unpaid(StubBackend b, String userId, String payId) {
        JSONObject pay = b.find("mallPayments", "id", payId);
        if (pay == null || !pay.getString("franchiseeId").equals(userId)) {
            throw new StubBackend.Reject("202", "支付记录不存在");
        }
        for (Object id : pay.getJSONArray("orderIds")) {
            if (!"0".equals(b.find("partsOrders", "id", (String) id).getString("state"))) {
                throw new StubBackend.Reject("202", "订单已支付或已取消");
            }
        }
        return pay;
    }

    private static BigDecimal amountOf(StubBackend b, JSONObject pay) {
        BigDecimal amount = BigDecimal.ZERO;
        for (Object id : pay.getJSONArray("orderIds")) {
            amount = amount.add(money(b.find("partsOrders", "id", (String) id).getString("money")));
        }
        return amount;
    }

    private static String join(Map<String, String> params) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return s.toString();
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte x : bytes) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
