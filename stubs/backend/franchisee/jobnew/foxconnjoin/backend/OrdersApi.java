/*
 * Stub backend (see StubBackend): parts orders and after-sales (franchiseeOrder/*), seeded from seed-orders.json.
 * Tables: "partsOrders" (each element the app's parts-order list item: MyOrderChildBean with its details, plus
 * franchiseeId, state and stateStr; MallApi's createOrder adds to it and its orderpay moves 0 to 1), "afterSales"
 * (refund and after-sales records, ShouHouJiLuChildBean / ShouhouJiluDetailsBean fields), "shipReminders",
 * "receiptExtensions", "complaints", each newest first; reviews go to MallApi's "comments" table, which orderCommentList
 * reads. "money" is the order's total with freight, as MallApi's createOrder sets it, so it is also what was paid;
 * orderdetil answers "money" as the goods' sum and "paymoney" as the goods with freight, as the detail screens read them.
 * Order states: 0 待付款, 1 待发货, 2 待收货, 3 待评价, 4 交易完成, 5 已取消, 6 已删除 (hidden from lists and details).
 */
package franchisee.jobnew.foxconnjoin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OrdersApi {

    static final String[] STATE_STR = {"待付款", "待发货", "待收货", "待评价", "交易完成", "已取消", "已删除"};

    static void register(final StubBackend b) {
        b.seed("seed-orders.json");

        b.route("franchiseeOrder/orderList", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                String state = form.get("state");
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject order : b.rows("partsOrders", "franchiseeId", form.get("userId"))) {
                    if (!"6".equals(order.getString("state"))
                            && (StubBackend.blank(state) || state.equals(order.getString("state")))) {
                        list.add(order);
                    }
                }
                return StubBackend.page(list, form);
            }
        });
        b.route("franchiseeOrder/orderdetil", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject detail = (JSONObject) order(b, form).clone();
                BigDecimal goods = BigDecimal.ZERO;
                for (Object line : detail.getJSONArray("details")) {
                    JSONObject item = (JSONObject) line;
                    goods = goods.add(MallApi.money(item.getString("price")).multiply(new BigDecimal(item.getString("buy_count"))));
                }
                detail.put("money", MallApi.text(goods));
                detail.put("paymoney", MallApi.text(goods.add(MallApi.money(detail.getString("freight")))));
                return detail;
            }
        });
        b.route("franchiseeOrder/cancelOrder", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject order = order(b, form);
                String state = order.getString("state");
                if ("0".equals(state)) {
                    setState(order, "5");
                    releaseStock(b, order);
                    return "订单已取消";
                }
                if ("3".equals(state) || "4".equals(state)) {
                    setState(order, "6");
                    return "订单已删除";
                }
                throw new StubBackend.Reject("202", "该订单当前不能取消");
            }
        });
        b.route("franchiseeOrder/remind", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject order = order(b, form, "1");
                JSONObject reminder = new JSONObject();
                reminder.put("orderId", order.getString("id"));
                reminder.put("store_id", order.getString("store_id"));
                reminder.put("create_time", now());
                b.db.getJSONArray("shipReminders").add(reminder);
                return "已提醒卖家尽快发货";
            }
        });
        b.route("franchiseeOrder/confirmreceipt", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject order = order(b, form, "2");
                setState(order, "3");
                order.put("signTime", now());
                return "确认收货成功";
            }
        });
        b.route("franchiseeOrder/extend", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject order = order(b, form, "2");
                if (b.find("receiptExtensions", "orderId", order.getString("id")) != null) {
                    throw new StubBackend.Reject("202", "每个订单只能延长一次收货时间");
                }
                JSONObject extension = new JSONObject();
                extension.put("orderId", order.getString("id"));
                extension.put("create_time", now());
                extension.put("days", "3");
                b.db.getJSONArray("receiptExtensions").add(extension);
                return "收货时间已延长3天";
            }
        });
        b.route("franchiseeOrder/saleOrder", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                if (StubBackend.blank(form.get("reason"))) {
                    throw new StubBackend.Reject("202", "请输入退款理由");
                }
                JSONObject[] found = item(b, form, "1", "2");
                boolean refundOnly = "0".equals(form.get("type"));
                JSONObject record = record(b, found[0], found[1], form.get("userId"));
                record.put("type", refundOnly ? "0" : "1");
                record.put("money", found[1].getString("price"));
                record.put("reason", form.get("reason"));
                record.put("explainContent", str(form.get("explainContent")));
                record.put("imgs", str(form.get("imgs")));
                found[1].put("order_item_status", "1");
                found[1].put("order_item_statusStr", refundOnly ? "退款中" : "退货中");
                return "退款申请已提交，请等待卖家审核";
            }
        });
        b.route("franchiseeOrder/repair", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject[] found = item(b, form, "3", "4");
                JSONObject record = record(b, found[0], found[1], form.get("userId"));
                record.put("type", "2");
                record.put("money", "-");
                record.put("reason", "");
                found[1].put("order_item_status", "2");
                found[1].put("order_item_statusStr", "售后中");
                return "售后申请已提交，请等待卖家审核";
            }
        });
        b.route("franchiseeOrder/complaintordermers", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                if (StubBackend.blank(form.get("explainContent")) || StubBackend.blank(form.get("phone"))) {
                    throw new StubBackend.Reject("202", "请填写投诉说明和联系电话");
                }
                JSONObject order = order(b, form, "3", "4");
                JSONObject complaint = new JSONObject();
                complaint.put("id", "ts" + (b.db.getJSONArray("complaints").size() + 1));
                complaint.put("franchiseeId", order.getString("franchiseeId"));
                complaint.put("orderId", order.getString("id"));
                complaint.put("store_id", order.getString("store_id"));
                complaint.put("type", str(form.get("type")));
                complaint.put("explainContent", form.get("explainContent"));
                complaint.put("phone", form.get("phone"));
                complaint.put("imgs", str(form.get("imgs")));
                complaint.put("create_time", now());
                b.db.getJSONArray("complaints").add(0, complaint);
                return "投诉已提交，我们会尽快处理";
            }
        });
        b.route("franchiseeOrder/submitordermers", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject order = order(b, form, "3");
                JSONArray reviews = JSON.parseArray(form.get("mJson"));
                JSONObject franchisee = b.find("franchisees", "franchiseeId", order.getString("franchiseeId"));
                List<JSONObject> made = new ArrayList<JSONObject>();
                for (int i = 0; i < reviews.size(); i++) {
                    JSONObject review = reviews.getJSONObject(i);
                    if (!hasItem(order, review.getString("cid"))) {
                        throw new StubBackend.Reject("202", "评价的商品不在该订单中");
                    }
                    if (StubBackend.blank(review.getString("content")) || score(review.getString("commodityServices")) == 0
                            || score(review.getString("deliverySpeed")) == 0) {
                        throw new StubBackend.Reject("202", "请填写评价内容并打分");
                    }
                    JSONObject comment = new JSONObject();
                    comment.put("id", "cm-" + order.getString("id") + "-" + i);
                    comment.put("commodityId", review.getString("cid"));
                    comment.put("orderId", order.getString("id"));
                    comment.put("name", franchisee.getString("accountName"));
                    comment.put("imgUrl", str(franchisee.getString("headPortrait")));
                    comment.put("createTime", now());
                    comment.put("content", review.getString("content"));
                    comment.put("commodityServices", review.getString("commodityServices"));
                    comment.put("deliverySpeed", review.getString("deliverySpeed"));
                    comment.put("imgs", StubBackend.blank(review.getString("imgs")) ? new ArrayList<String>()
                            : Arrays.asList(review.getString("imgs").split(",")));
                    made.add(comment);
                }
                if (b.db.getJSONArray("comments") == null) {
                    b.db.put("comments", new JSONArray());
                }
                b.db.getJSONArray("comments").addAll(0, made);
                setState(order, "4");
                return "评价成功";
            }
        });
        b.route("franchiseeOrder/orderserviceList", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject order : b.rows("partsOrders", "franchiseeId", form.get("userId"))) {
                    if (Arrays.asList("1", "2", "3", "4").contains(order.getString("state"))) {
                        list.add(order);
                    }
                }
                return StubBackend.page(list, form);
            }
        });
        b.route("franchiseeOrder/saleOrderList", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                return StubBackend.page(b.rows("afterSales", "franchiseeId", form.get("userId")), form);
            }
        });
        b.route("franchiseeOrder/saleOrderdetil", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject record = b.find("afterSales", "id", form.get("saleOrderId"));
                if (record == null || !record.getString("franchiseeId").equals(form.get("userId"))) {
                    throw new StubBackend.Reject("202", "售后记录不存在");
                }
                return record;
            }
        });
    }

    /** The franchisee's order named by orderId, which must be in one of the states given (any but deleted if none). */
    static JSONObject order(StubBackend b, Map<String, String> form, String... states) {
        JSONObject order = b.find("partsOrders", "id", form.get("orderId"));
        if (order == null || !order.getString("franchiseeId").equals(form.get("userId")) || "6".equals(order.getString("state"))) {
            throw new StubBackend.Reject("202", "订单不存在");
        }
        if (states.length > 0 && !Arrays.asList(states).contains(order.getString("state"))) {
            throw new StubBackend.Reject("202", "订单" + order.getString("stateStr") + "，不能进行该操作");
        }
        return order;
    }

    /** {order, item} for the franchisee's order item named by orderItemId: the order in one of the states, the item not yet in after-sales. */
    static JSONObject[] item(StubBackend b, Map<String, String> form, String... states) {
        for (Object o : b.db.getJSONArray("partsOrders")) {
            JSONObject order = (JSONObject) o;
            for (Object d : order.getJSONArray("details")) {
                JSONObject item = (JSONObject) d;
                if (item.getString("id").equals(form.get("orderItemId"))) {
                    form.put("orderId", order.getString("id"));
                    order(b, form, states);
                    if (!"0".equals(item.getString("order_item_status"))) {
                        throw new StubBackend.Reject("202", "该商品已申请过退款或售后");
                    }
                    return new JSONObject[]{order, item};
                }
            }
        }
        throw new StubBackend.Reject("202", "订单商品不存在");
    }

    /** A new after-sales record for the item, 待审核, added to "afterSales". */
    static JSONObject record(StubBackend b, JSONObject order, JSONObject item, String franchiseeId) {
        JSONArray records = b.db.getJSONArray("afterSales");
        JSONObject record = new JSONObject();
        record.put("id", "sa" + (records.size() + 1));
        record.put("franchiseeId", franchiseeId);
        record.put("orderId", order.getString("id"));
        record.put("orderItemId", item.getString("id"));
        record.put("store_id", order.getString("store_id"));
        record.put("storeName", order.getString("storeName"));
        record.put("mer_id", item.getString("mer_id"));
        record.put("mer_name", item.getString("mer_name"));
        record.put("mer_price", item.getString("price"));
        record.put("img_url", item.getString("img_url"));
        record.put("number", order.getString("number"));
        record.put("state", "0");
        record.put("stateStr", "待审核");
        record.put("create_time", now());
        records.add(0, record);
        return record;
    }

    /** Gives the stock an unpaid order held back to its products, and to the SKU its items' "spes" (pname:vname) name. */
    static void releaseStock(StubBackend b, JSONObject order) {
        for (Object d : order.getJSONArray("details")) {
            JSONObject item = (JSONObject) d;
            JSONObject product = b.find("products", "id", item.getString("mer_id"));
            if (product == null) {
                continue;
            }
            int num = StubBackend.intOf(item.getString("buy_count"), 0);
            product.put("stock", product.getIntValue("stock") + num);
            List<String> vids = new ArrayList<String>();
            JSONArray spes = item.getJSONArray("spes");
            for (int i = 0; spes != null && i < spes.size(); i++) {
                String[] spe = spes.getString(i).split(":");
                for (Object g : product.getJSONArray("skuProperties")) {
                    for (Object v : ((JSONObject) g).getJSONArray("oVal")) {
                        if (((JSONObject) g).getString("pname").equals(spe[0]) && ((JSONObject) v).getString("vname").equals(spe[1])) {
                            vids.add(((JSONObject) v).getString("vid"));
                        }
                    }
                }
            }
            for (Object k : product.getJSONArray("merchantSku")) {
                JSONObject sku = (JSONObject) k;
                boolean named = !vids.isEmpty();
                for (String vid : vids) {
                    named &= sku.getString("properties").contains(vid);
                }
                if (named) {
                    sku.put("num", sku.getIntValue("num") + num);
                }
            }
        }
    }

    static void setState(JSONObject order, String state) {
        order.put("state", state);
        order.put("stateStr", STATE_STR[Integer.parseInt(state)]);
    }

    static boolean hasItem(JSONObject order, String merId) {
        for (Object d : order.getJSONArray("details")) {
            if (((JSONObject) d).getString("mer_id").equals(merId)) {
                return true;
            }
        }
        return false;
    }

    /** A score of 1 to 5, or 0 when it is not one. */
    static int score(String s) {
        int n = StubBackend.intOf(s, 0);
        return n >= 1 && n <= 5 ? n : 0;
    }

    static String str(String s) {
        return s == null ? "" : s;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
