/*
 * Stub backend (see StubBackend): account, wallet, bank cards, addresses, messages, settings and feedback.
 * Its tables (seed-account.json): banks, bankCards, addresses, walletLogs, sysNews, feedbacks, systemSettings; rows
 * belong to a franchisee by "franchiseeId".
 * The dashboard counts read the appraisal orders and parts orders kept by the other modules, by table name.
 */
package franchisee.jobnew.foxconnjoin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AccountApi {

    /** AppraisalApi's assessment orders and OrdersApi's parts orders; either may be absent. */
    static final String APPRAISAL_ORDERS = "appraisalOrders";
    static final String PARTS_ORDERS = "partsOrders";

    static void register(final StubBackend b) {
        b.seed("seed-account.json");

        b.route("manager/getManagerInfo", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject f = franchisee(b, form.get("franchiseeId"));
                JSONObject info = new JSONObject();
                info.put("id", f.getString("franchiseeId"));
                info.put("headPath", f.getString("headPortrait"));
                info.put("username", f.getString("accountNumber"));
                info.put("nickName", f.getString("accountName"));
                info.put("rongyunToken", f.getString("rongyunToken"));
                return info;
            }
        });
        b.route("manager/getManagerCount", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                String user = form.get("userId");
                JSONObject f = franchisee(b, user);
                JSONObject data = new JSONObject();
                data.put("id", user);
                data.put("franchiseeId", user);
                data.put("name", f.getString("accountName"));
                data.put("imgUrl", f.getString("headPortrait"));
                data.put("wallet", balance(b, user));
                data.put("authenticationCount", count(b, APPRAISAL_ORDERS, user, "0", "6"));
                data.put("pendingCount", count(b, APPRAISAL_ORDERS, user, "1", "7"));
                data.put("saleCount", count(b, APPRAISAL_ORDERS, user, "2"));
                data.put("deliveryCount", count(b, APPRAISAL_ORDERS, user, "3"));
                data.put("takeDeliveryCount", count(b, APPRAISAL_ORDERS, user, "4"));
                data.put("completeCount", count(b, APPRAISAL_ORDERS, user, "5"));
                data.put("foCount", count(b, PARTS_ORDERS, user));
                int unread = 0;
                for (JSONObject n : news(b, user, "franchisee")) {
                    if (!"1".equals(n.getString("isread"))) {
                        unread++;
                    }
                }
                data.put("sysNewNum", unread);
                return data;
            }
        });
        b.route("franWallet/getWallet", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                String user = form.get("userId");
                franchisee(b, user);
                List<JSONObject> logs = newestFirst(b.rows("walletLogs", "franchiseeId", user), "time");
                JSONObject page = StubBackend.page(logs, form);
                page.put("fullListSize", String.valueOf(logs.size()));
                page.put("objectsPerPage", String.valueOf(StubBackend.intOf(form.get("rows"), 10)));
                page.put("pageNumber", String.valueOf(StubBackend.intOf(form.get("page"), 1)));
                JSONObject data = new JSONObject();
                data.put("id", user);
                data.put("wallet", balance(b, user));
                data.put("page", page);
                return data;
            }
        });

        b.route("bank/bankList", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                return b.db.getJSONArray("banks");
            }
        });
        b.route("bank/manager-save", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                franchisee(b, form.get("userId"));
                JSONObject bank = b.find("banks", "id", form.get("bankNameId"));
                if (bank == null) {
                    throw new StubBackend.Reject("202", "请选择开户银行");
                }
                if (!has(form.get("name")) || !has(form.get("number"))) {
                    throw new StubBackend.Reject("202", "请填写持卡人和卡号");
                }
                if (!Arrays.asList("sdc", "cc").contains(form.get("type"))) {
                    throw new StubBackend.Reject("202", "银行卡类型错误");
                }
                JSONObject card = new JSONObject();
                card.put("id", b.nextId("bankCards", "card"));
                card.put("franchiseeId", form.get("userId"));
                card.put("name", form.get("name"));
                card.put("bankNameId", bank.getString("id"));
                card.put("bankName", bank.getString("name"));
                card.put("imgPath", bank.getString("imgPath"));
                card.put("type", form.get("type"));
                card.put("number", form.get("number"));
                b.db.getJSONArray("bankCards").add(card);
                return "添加成功";
            }
        });
        b.route("bank/manager-list", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                return StubBackend.page(b.rows("bankCards", "franchiseeId", form.get("userId")), form);
            }
        });
        b.route("bank/manager-del", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                b.db.getJSONArray("bankCards").remove(owned(b, "bankCards", form.get("bankId"), form.get("userId"), "银行卡不存在"));
                return "删除成功";
            }
        });

        b.route("managerPath/list", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                List<JSONObject> list = b.rows("addresses", "franchiseeId", form.get("userId"));
                Collections.sort(list, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject x, JSONObject y) {
                        return Boolean.compare(!"1".equals(x.getString("defaultPath")), !"1".equals(y.getString("defaultPath")));
                    }
                });
                return StubBackend.page(list, form);
            }
        });
        b.route("managerPath/setting", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject address = owned(b, "addresses", form.get("pathId"), form.get("userId"), "地址不存在");
                for (JSONObject a : b.rows("addresses", "franchiseeId", form.get("userId"))) {
                    a.put("defaultPath", a == address ? "1" : "0");
                }
                return "设置成功";
            }
        });
        b.route("managerPath/del", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                b.db.getJSONArray("addresses").remove(owned(b, "addresses", form.get("pathId"), form.get("userId"), "地址不存在"));
                return "删除成功";
            }
        });
        b.route("managerPath/insert", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                String user = form.get("userId");
                franchisee(b, user);
                boolean isNew = !has(form.get("pathId"));
                JSONObject address = isNew ? new JSONObject() : owned(b, "addresses", form.get("pathId"), user, "地址不存在");
                if (!has(form.get("name")) || !has(form.get("phone")) || !has(form.get("detailedPath"))) {
                    throw new StubBackend.Reject("202", "请填写完整地址信息");
                }
                if (!has(form.get("areaId")) && isNew) {
                    throw new StubBackend.Reject("202", "请选择所在地区");
                }
                if (isNew) {
                    address.put("id", b.nextId("addresses", "addr"));
                    address.put("franchiseeId", user);
                    address.put("zipcode", "");
                    address.put("defaultPath", b.rows("addresses", "franchiseeId", user).isEmpty() ? "1" : "0");
                    b.db.getJSONArray("addresses").add(address);
                }
                // An absent areaId (the area not re-picked) keeps the address's area.
                if (has(form.get("areaId"))) {
                    address.put("areaId", form.get("areaId"));
                    address.put("provincialCity", form.get("provincialCity"));
                }
                address.put("name", form.get("name"));
                address.put("phone", form.get("phone"));
                address.put("detailedPath", form.get("detailedPath"));
                return "保存成功";
            }
        });

        b.route("sysNews/list", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject n : news(b, form.get("userId"), form.get("client"))) {
                    if (n.getString("type").equals(form.get("type"))) {
                        list.add(n);
                    }
                }
                return StubBackend.page(newestFirst(list, "createTime"), form);
            }
        });
        b.route("sysNews/cheak", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject counts = new JSONObject();
                counts.put("sysNew", 0);
                counts.put("noticeNew", 0);
                counts.put("logisticsNew", 0);
                for (JSONObject n : news(b, form.get("userId"), form.get("client"))) {
                    if (!"1".equals(n.getString("isread"))) {
                        counts.put(n.getString("type"), counts.getIntValue(n.getString("type")) + 1);
                    }
                }
                return counts;
            }
        });
        b.route("sysNews/update", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                message(b, form.get("newId"), form.get("userId"), form.get("client")).put("isread", "1");
                return "已读";
            }
        });
        b.route("sysNews/details", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                // The app sends the client ("franchisee") under "type".
                JSONObject n = message(b, form.get("newId"), form.get("userId"), form.get("type"));
                n.put("isread", "1");
                JSONObject detail = new JSONObject();
                for (String key : Arrays.asList("id", "title", "content", "imgPath", "createTime", "isread")) {
                    detail.put(key, n.getString(key) == null ? "" : n.getString(key));
                }
                detail.put("url", "");
                return detail;
            }
        });
        b.route("sysNews/del", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                JSONObject n = message(b, form.get("sysNewId"), form.get("userId"), form.get("client"));
                if (!n.getString("type").equals(form.get("type"))) {
                    throw new StubBackend.Reject("202", "消息不存在");
                }
                b.db.getJSONArray("sysNews").remove(n);
                return "删除成功";
            }
        });

        b.route("feedback/addFeedback", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                franchisee(b, form.get("userId"));
                if (form.get("content") == null || form.get("content").trim().isEmpty()) {
                    throw new StubBackend.Reject("202", "请填写反馈内容");
                }
                JSONObject feedback = new JSONObject();
                feedback.put("id", b.nextId("feedbacks", "fb"));
                feedback.put("franchiseeId", form.get("userId"));
                feedback.put("content", form.get("content"));
                feedback.put("source", form.get("source"));
                b.db.getJSONArray("feedbacks").add(feedback);
                return "感谢您的反馈";
            }
        });
        b.route("systemSetting/getOne", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                for (JSONObject s : b.rows("systemSettings", "type", form.get("type"))) {
                    if (s.getString("clientType").equals(form.get("clientType"))) {
                        return s;
                    }
                }
                throw new StubBackend.Reject("202", "暂无内容");
            }
        });
    }

    static boolean has(String s) {
        return s != null && !s.isEmpty() && !"null".equals(s);
    }

    static JSONObject franchisee(StubBackend b, String id) {
        JSONObject f = b.find("franchisees", "franchiseeId", id);
        if (f == null) {
            throw new StubBackend.Reject("202", "用户不存在");
        }
        return f;
    }

    static JSONObject owned(StubBackend b, String table, String id, String user, String missing) {
        JSONObject row = b.find(table, "id", id);
        if (row == null || !row.getString("franchiseeId").equals(user)) {
            throw new StubBackend.Reject("202", missing);
        }
        return row;
    }

    static List<JSONObject> news(StubBackend b, String user, String client) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject n : b.rows("sysNews", "franchiseeId", user)) {
            if (n.getString("client").equals(client)) {
                list.add(n);
            }
        }
        return list;
    }

    static JSONObject message(StubBackend b, String id, String user, String client) {
        for (JSONObject n : news(b, user, client)) {
            if (n.getString("id").equals(id)) {
                return n;
            }
        }
        throw new StubBackend.Reject("202", "消息不存在");
    }

    static List<JSONObject> newestFirst(List<JSONObject> list, final String timeField) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return y.getString(timeField).compareTo(x.getString(timeField));
            }
        });
        return list;
    }

    /** The balance: the sum of the user's wallet entries. */
    static String balance(StubBackend b, String user) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (JSONObject log : b.rows("walletLogs", "franchiseeId", user)) {
            sum = sum.add(new BigDecimal(log.getString("money").replace("+", "")));
        }
        return sum.toPlainString();
    }

    /** The user's orders in a table (of another module; absent: 0), in any of the states, or all with none given. */
    static String count(StubBackend b, String table, String user, String... states) {
        int n = 0;
        for (JSONObject order : b.rows(table, "franchiseeId", user)) {
            if (states.length == 0 || Arrays.asList(states).contains(order.getString("state"))) {
                n++;
            }
        }
        return String.valueOf(n);
    }
}
