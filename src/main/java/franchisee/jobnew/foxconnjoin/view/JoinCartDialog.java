/*
 * Shows a product's cover, price and stock in a dialog where the user picks one value in each of
 * up to four spec rows and a quantity, then either adds the item to the cart or opens
 * ConfirmOrderAty. The product comes from the ACache entry "Details", and initEvent wires every
 * listener from it once. Row adapters and item taps fill firstSkuId to fourthSkuId. When every
 * shown row has an id, a tap scans merchantSku and copies the matching entry's price, stock and id
 * into the views, shangpinNum and skuId. Confirm reads these values back, and the cart reply
 * arrives in handler, which closes the dialog.
 */
package franchisee.jobnew.foxconnjoin.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.ConfirmOrderAty;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.bean.ShangPinDetailsBean;
import franchisee.jobnew.foxconnjoin.bean.ShangPinSKUshuxingChildBean;
import franchisee.jobnew.foxconnjoin.bean.ShangPinSKUxinxiBean;
import franchisee.jobnew.foxconnjoin.bean.UserBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.ACache;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;

import java.util.List;

import org.json.JSONObject;

/**
 * 加入购物车dialog
 */
public class JoinCartDialog extends BaseTwoDialog {
    /**
     * Receives taps on the cancel image that onClick forwards. It is assigned only through
     * setChooseSnsClickListener, and nothing else in this class calls it.
     */
    private onChooseSnsClickListener onChooseSnsClickListener;
    /**
     * Used for image loading, toasts, resource lookups and starting ConfirmOrderAty. Each adapter
     * is given the same context and keeps its own copy.
     */
    private Context context;
    /**
     * Only "1" and "2" lead anywhere. With any other value, the confirm tap passes the spec check
     * in the spec branches and then does nothing.
     */
    private String type;//1 表示是加入购物车 2表示是立即购买
    /**
     * Read once in the constructor. It is used only for franchiseeId in the cart request, so the
     * dialog keeps the user it was built with.
     */
    private UserBean userBean;
    /**
     * Filled from ACache under the key "Details" before initView and initEvent run. Every price,
     * stock figure, row title, value list and SKU lookup below reads from this one object.
     */
    private ShangPinDetailsBean shangPinDetailsBean;
    /**
     * Starts at 1. Subtract never takes it below 1, and add raises it only while it is below
     * shangpinNum. It is sent as text, both in the cart request and in the "num" extra of the
     * order screen.
     */
    private int buyNum = 1;//购买的数量
    /**
     * Passed in by the caller and handed to Glide as the cover image source. It is not read from
     * the cached product.
     */
    private String fengmiantupian;//封面图片
    private ImageView iv_shopingCancel;//退出
    private ImageView iv_smallPic;//封面
    /**
     * Shows "¥" followed by the product price, or by the price of the matched SKU entry after a
     * full selection. clearSku puts the product price back.
     */
    private TextView tv_buyPrice;//价钱
    /**
     * Its text is also the stock test for confirm: any text equal to "库存：0" blocks both the cart
     * request and the order screen. The strings built in initEvent, clearSku and every lookup must
     * therefore keep this exact prefix and format.
     */
    private TextView tv_kucun;//库存
    /**
     * Gets its click listener in initEvent, from the branch that matches hasSpec and the number of
     * spec rows. With more than four rows, or none, it gets none.
     */
    private TextView queding;//确定
    //规格属性
    private LinearLayout ll1;
    /**
     * Rows ll1 to ll4 stand for spec properties 0 to 3, in order. The spec branch only makes the
     * needed rows visible, while the no-spec branch hides all four.
     */
    private LinearLayout ll2;
    private LinearLayout ll3;
    private LinearLayout ll4;
    /**
     * Each title shows one property name. initEvent also reads the title back to decide whether
     * its grid accepts taps: a row titled "战区" or "占区" gets no item listener.
     */
    private TextView title1;
    private TextView title2;
    private TextView title3;
    private TextView title4;
    /**
     * Grid N lists the values of property N-1 through AdapterN. That adapter highlights the chosen
     * cell and can write the row's default id into the matching SkuId field.
     */
    private GridView gridView1;
    private GridView gridView2;
    private GridView gridView3;
    private GridView gridView4;
    //减
    private ImageView sub;
    //加
    private ImageView add;
    //数量
    private TextView number;

    /**
     * This is sent to the cart request and the order screen. It is "" while the selected values
     * match no merchantSku entry.
     */
    private String skuId = "";

    /**
     * The order of steps matters. The layout is set before initView so that findViewById can find
     * the views, and the cached product and user are loaded before initEvent, which reads both.
     * The caller passes type "1" for the cart or "2" for buying now, plus the cover image source.
     */
    public JoinCartDialog(Context context, String type, String fengmiantupian) {
        super(context);
        setDialogContentView(R.layout.join_cart_dialog);
        this.context = context;
        this.type = type;
        this.fengmiantupian = fengmiantupian;
        //缓存
        shangPinDetailsBean = (ShangPinDetailsBean) ACache.get(context).getAsObject("Details");
        // May be read from storage through UserInfoUtil. Only its franchiseeId is used later, and
        // only in the cart path.
        userBean = UserInfoUtil.getUserBean(context);
        // initView has to come first, because initEvent sets text and listeners on the views that
        // initView finds.
        initView();
        initEvent();
    }

    /**
     * 没有对应的Sku时，回到商品的价钱，库存为0; each lookup below starts from here, so a choice
     * with no SKU keeps nothing of the previous one.
     */
    private void clearSku() {
        // Goes back to the product price, but not to the product stock. The stock text is forced
        // to "库存：0", so confirm refuses until a matching entry overwrites it.
        tv_buyPrice.setText("¥" + shangPinDetailsBean.price);
        tv_kucun.setText("库存：0");
        // A zero limit makes add refuse even the first raise. For example, buyNum starts at 1, and
        // 1 >= 0 shows "该商品的最大数量为0".
        shangpinNum = 0;
        skuId = "";
    }

    /**
     * Finds every view of join_cart_dialog once. Only the cancel image gets a listener here; the
     * price, stock, grids, quantity buttons and confirm are all wired in initEvent.
     */
    private void initView() {
        iv_shopingCancel = (ImageView) findViewById(R.id.iv_shopingCancel);
        iv_smallPic = (ImageView) findViewById(R.id.iv_smallPic);
        tv_buyPrice = (TextView) findViewById(R.id.tv_buyPrice);
        tv_kucun = (TextView) findViewById(R.id.tv_kucun);
        queding = (TextView) findViewById(R.id.queding);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll3 = (LinearLayout) findViewById(R.id.ll3);
        ll4 = (LinearLayout) findViewById(R.id.ll4);
        title1 = (TextView) findViewById(R.id.title1);
        title2 = (TextView) findViewById(R.id.title2);
        title3 = (TextView) findViewById(R.id.title3);
        title4 = (TextView) findViewById(R.id.title4);
        gridView1 = (GridView) findViewById(R.id.gridView1);
        gridView2 = (GridView) findViewById(R.id.gridView2);
        gridView3 = (GridView) findViewById(R.id.gridView3);
        gridView4 = (GridView) findViewById(R.id.gridView4);
        //加、减、数量
        sub = (ImageView) findViewById(R.id.sub);
        add = (ImageView) findViewById(R.id.add);
        number = (TextView) findViewById(R.id.number);
        // Sends cancel taps to this dialog's onClick, which calls the base class and then the
        // listener from setChooseSnsClickListener.
        iv_shopingCancel.setOnClickListener(this);
    }

    /**
     * Null until a tap or an adapter default fills it. The inner adapters write these fields
     * directly, and both the lookups and the confirm checks read them.
     */
    private String firstSkuId;//型号第一个的id
    private String secondSkuId;//型号第二个的id
    private String thirdSkuId;//型号第三个的id
    /**
     * Only as many of these ids are used as there are spec rows. In the one-row branch, for
     * example, the second, third and fourth ids are never checked and stay null.
     */
    private String fourthSkuId;//型号第四个的id
    /**
     * This is the upper bound for the add button. With specs, it is 0 until a full SKU match sets
     * it, and again while the choice matches none, so the count cannot be raised before a complete
     * selection. Without specs, it is the product stock.
     */
    private int shangpinNum;//商品库存的数量
    /**
     * 初始化事件
     */
    private void initEvent() {
        //封面
        Glide.with(context).load(fengmiantupian).asBitmap().into(iv_smallPic);
        //价钱
        tv_buyPrice.setText("¥" + shangPinDetailsBean.price);
        //库存
        tv_kucun.setText("库存：" + shangPinDetailsBean.stock);
        //有规格
        if (shangPinDetailsBean.hasSpec.equals("true")) {
            //判断有几种属性
            if (shangPinDetailsBean.skuProperties != null && shangPinDetailsBean.skuProperties.size() > 0) {
                //只有一种
                if (shangPinDetailsBean.skuProperties.size() == 1) {
                    // At most one of the four size branches can run, since each tests a different
                    // size. With no properties or more than four, no row is shown and confirm gets
                    // no listener, though add and subtract below are still wired.
                    ll1.setVisibility(View.VISIBLE);
                    //标题
                    title1.setText(shangPinDetailsBean.skuProperties.get(0).pname);
                    //适配器
                    final Adapter1 adapter1 = new Adapter1(shangPinDetailsBean.skuProperties.get(0).oVal, context);
                    // The adapter is final so the click listener can reach it. Its getView can
                    // also fill firstSkuId from a value flagged isChoose "true" while it draws.
                    gridView1.setAdapter(adapter1);
                    //判断标题
                    if (title1.getText().toString().equals("战区") || title1.getText().toString().equals("占区")) {
                        //不能点击
                        gridView1.setClickable(false);
                    } else {
                        //可以点击，取值并切换样式
                        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            // A tap records the position and redraws to move the highlight. It
                            // then reads the tapped value's vid from the same oVal list the
                            // adapter shows, so the grid position maps straight to the list index.
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //设置样式
                                adapter1.setSeclection1(position);
                                // The redraw is what moves the highlight. setSeclection1 only
                                // stores the position and changes no view by itself.
                                adapter1.notifyDataSetChanged();
                                //选中属性值的id
                                firstSkuId = shangPinDetailsBean.skuProperties.get(0).oVal.get(position).getVid();
                                // One property needs only one id. For example, a tap on a value
                                // with vid a resets through clearSku, and then each merchantSku
                                // entry whose properties contain a is applied in turn. The loop
                                // never breaks, so when several entries contain a, the last one in
                                // the list sets the price, stock and skuId.
                                if (TextUtil.isValidate(firstSkuId)) {
                                    clearSku();
                                    //循环商品Sku属性 - 商品ID
                                    for (ShangPinSKUxinxiBean sku : shangPinDetailsBean.merchantSku) {
                                        //判断是否包含所选型号的id
                                        if (sku.properties.contains(firstSkuId)) {
                                            //价钱
                                            tv_buyPrice.setText("¥" + sku.price);
                                            //赋值库存数量
                                            tv_kucun.setText("库存：" + sku.num);
                                            //商品数量
                                            shangpinNum = sku.num;
                                            //skuId
                                            skuId = sku.id;
                                        }
                                    }
                                }

                            }
                        });


                    }
                    //确定 -- 因为这里是一个只有一个属性的判断
                    queding.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // TextUtils.isEmpty is true for both null and "". A row that was never
                            // tapped and had no isChoose default therefore stops confirm with
                            // "请选择规格！".
                            if (TextUtils.isEmpty(firstSkuId)) {
                                T.showShort(context, "请选择规格！");
                            } else {
                                // Type "1" sends the cart request. The reply comes back to
                                // handler, which shows the server text and dismisses the dialog
                                // only when the code is "201".
                                if (type.equals("1")) {
                                    //数据库存
                                    if (tv_kucun.getText().toString().equals("库存：0")) {
                                        // This compares the displayed text, so it fires for an
                                        // entry whose num is 0 and after clearSku found no match.
                                        // The first product stock text passes unless the product
                                        // stock itself is 0.
                                        T.showShort(context, "库存不足");
                                    } else {
                                        // Sends the product id, buyNum as text and the last
                                        // matched skuId. handler matches msg.what against
                                        // Configs.JOIN_SHOPPING_CART, so that constant is the one
                                        // that has to be passed here.
                                        JsonUtils.joinShoppingCart(context,
                                                userBean.franchiseeId,
                                                shangPinDetailsBean.id,
                                                String.valueOf(buyNum),
                                                skuId,
                                                Configs.JOIN_SHOPPING_CART,
                                                handler);
                                    }

                                } else if (type.equals("2")) {
                                    //数据库存
                                    if (tv_kucun.getText().toString().equals("库存：0")) {
                                        T.showShort(context, "库存不足");
                                    } else {
                                        // Type "2" skips the cart and opens ConfirmOrderAty with
                                        // the store, product, quantity and SKU. hasSpe is "true"
                                        // in every spec branch and "false" only in the no-spec
                                        // branch.
                                        Intent intent = new Intent(context, ConfirmOrderAty.class);
                                        intent.putExtra("storeId", shangPinDetailsBean.storeId);//店铺
                                        intent.putExtra("commodityId", shangPinDetailsBean.id);//商品id
                                        intent.putExtra("num", String.valueOf(buyNum));//商品数量
                                        intent.putExtra("hasSpe", "true");//是否有规格
                                        intent.putExtra("skuId", skuId);//规格id
                                        intent.putExtra("type", "1");
                                        context.startActivity(intent);
                                        // Dismissed right after startActivity. The cart path
                                        // instead waits for handler to dismiss on a successful
                                        // reply.
                                        dismiss();
                                    }
                                }
                            }
                        }
                    });
                }
                //有两种
                if (shangPinDetailsBean.skuProperties.size() == 2) {
                    // With two properties, both rows must have an id before any lookup. A tap on
                    // either row runs the same two-id scan, so the order in which the rows are
                    // picked does not change the result.
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.VISIBLE);
                    //标题
                    title1.setText(shangPinDetailsBean.skuProperties.get(0).pname);
                    title2.setText(shangPinDetailsBean.skuProperties.get(1).pname);
                    //GridView1  适配器
                    final Adapter1 adapter1 = new Adapter1(shangPinDetailsBean.skuProperties.get(0).oVal, context);
                    gridView1.setAdapter(adapter1);
                    //GridView2  适配器
                    final Adapter2 adapter2 = new Adapter2(shangPinDetailsBean.skuProperties.get(1).oVal, context);
                    // Each grid gets its own property's values. Adapter2 writes secondSkuId if one
                    // of its values is flagged as the default.
                    gridView2.setAdapter(adapter2);
                    //判断标题一
                    if (title1.getText().toString().equals("战区") || title1.getText().toString().equals("占区")) {
                        // A row titled "战区" or "占区" keeps whatever its adapter preselects and
                        // cannot be changed. If none of its values is flagged isChoose "true", its
                        // id stays null and confirm always asks for a spec.
                        gridView1.setClickable(false);
                    } else {
                        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //样式
                                adapter1.setSeclection1(position);
                                adapter1.notifyDataSetChanged();
                                //选中属性值的id
                                firstSkuId = shangPinDetailsBean.skuProperties.get(0).oVal.get(position).getVid();
                                // Both ids are needed. For example, with firstSkuId set to a and
                                // secondSkuId still null, this tap only moves the highlight, and
                                // the price, stock and skuId keep their current values.
                                if (TextUtil.isValidate(firstSkuId) && TextUtil.isValidate(secondSkuId)) {
                                    clearSku();
                                    //循环商品Sku属性 - 商品ID
                                    for (ShangPinSKUxinxiBean sku : shangPinDetailsBean.merchantSku) {
                                        //判断是否包含所选型号的id
                                        if (sku.properties.contains(firstSkuId) && sku.properties.contains(secondSkuId)) {
                                            //价钱
                                            tv_buyPrice.setText("¥" + sku.price);
                                            //赋值库存数量
                                            tv_kucun.setText("库存：" + sku.num);
                                            //商品数量
                                            shangpinNum = sku.num;
                                            //skuId
                                            skuId = sku.id;
                                        }
                                    }
                                }
                            }
                        });
                    }
                    //判断标题二
                    if (title2.getText().toString().equals("战区") || title2.getText().toString().equals("占区")) {
                        // Same lock rule as the first row, tested on the second title. A locked
                        // second row still counts toward the two ids that confirm needs.
                        gridView2.setClickable(false);
                    } else {
                        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //样式
                                adapter2.setSeclection2(position);
                                adapter2.notifyDataSetChanged();
                                //选中属性值的id
                                secondSkuId = shangPinDetailsBean.skuProperties.get(1).oVal.get(position).getVid();
                                //选择型号
                                if (TextUtil.isValidate(firstSkuId) && TextUtil.isValidate(secondSkuId)) {
                                    // The scan matches the first row's scan exactly, so which row
                                    // was tapped last has no effect. An entry matches only if its
                                    // properties contain both ids.
                                    clearSku();
                                    //循环商品Sku属性 - 商品ID
                                    for (ShangPinSKUxinxiBean sku : shangPinDetailsBean.merchantSku) {
                                        //判断是否包含所选型号的id
                                        if (sku.properties.contains(firstSkuId) && sku.properties.contains(secondSkuId)) {
                                            //价钱
                                            tv_buyPrice.setText("¥" + sku.price);
                                            //赋值库存数量
                                            tv_kucun.setText("库存：" + sku.num);
                                            //商品数量
                                            shangpinNum = sku.num;
                                            //skuId
                                            skuId = sku.id;
                                        }
                                    }
                                }
                            }
                        });
                    }
                    //确定，因为是两个标题
                    queding.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A missing id stops confirm here. Past this check, the stock test
                            // below relies on the text that the last lookup or clearSku left
                            // behind.
                            if (TextUtils.isEmpty(firstSkuId) || TextUtils.isEmpty(secondSkuId)) {
                                T.showShort(context, "请选择规格！");
                            } else {
                                if (type.equals("1")) {
                                    if (tv_kucun.getText().toString().equals("库存：0")) {
                                        T.showShort(context, "库存不足");

                                    } else {
                                        // Logs the SKU id sent with this request. The request
                                        // itself goes out on the next call.
                                        Log.e("sssskkkid", skuId);
                                        JsonUtils.joinShoppingCart(context,
                                                userBean.franchiseeId,
                                                shangPinDetailsBean.id,
                                                String.valueOf(buyNum),
                                                skuId,
                                                Configs.JOIN_SHOPPING_CART,
                                                handler);
                                    }

                                } else if (type.equals("2")) {
                                    // The same displayed-text stock test as the cart path just
                                    // above, applied before opening the order screen.
                                    if (tv_kucun.getText().toString().equals("库存：0")) {
                                        T.showShort(context, "库存不足");
                                    } else {
                                        Intent intent = new Intent(context, ConfirmOrderAty.class);
                                        intent.putExtra("storeId", shangPinDetailsBean.storeId);//店铺
                                        intent.putExtra("commodityId", shangPinDetailsBean.id);//商品id
                                        intent.putExtra("num", String.valueOf(buyNum));//商品数量
                                        intent.putExtra("hasSpe", "true");//是否有规格
                                        intent.putExtra("skuId", skuId);//规格id
                                        intent.putExtra("type", "1");
                                        context.startActivity(intent);
                                        // Closes the dialog once the order screen has been
                                        // started.
                                        dismiss();
                                    }
                                }
                            }
                        }
                    });
                }
                //有三种
                if (shangPinDetailsBean.skuProperties.size() == 3) {
                    // With three properties, each tap needs all three ids before it scans. A value
                    // picked in one row stays set while the other rows are chosen.
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.VISIBLE);
                    ll3.setVisibility(View.VISIBLE);
                    //标题
                    title1.setText(shangPinDetailsBean.skuProperties.get(0).pname);
                    title2.setText(shangPinDetailsBean.skuProperties.get(1).pname);
                    title3.setText(shangPinDetailsBean.skuProperties.get(2).pname);
                    //GridView1  适配器
                    final Adapter1 adapter1 = new Adapter1(shangPinDetailsBean.skuProperties.get(0).oVal, context);
                    gridView1.setAdapter(adapter1);
                    //GridView2  适配器
                    final Adapter2 adapter2 = new Adapter2(shangPinDetailsBean.skuProperties.get(1).oVal, context);
                    gridView2.setAdapter(adapter2);
                    //GridView3  适配器
                    final Adapter3 adapter3 = new Adapter3(shangPinDetailsBean.skuProperties.get(2).oVal, context);
                    // Adapter3 can fill thirdSkuId from a default value while it draws, before any
                    // tap.
                    gridView3.setAdapter(adapter3);
                    //判断标题1
                    if (title1.getText().toString().equals("战区") || title1.getText().toString().equals("占区")) {
                        // A locked first row relies entirely on its adapter default for
                        // firstSkuId.
                        gridView1.setClickable(false);
                    } else {
                        //取值与切换
                        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //样式
                                adapter1.setSeclection1(position);
                                adapter1.notifyDataSetChanged();
                                //选中属性值的id
                                firstSkuId = shangPinDetailsBean.skuProperties.get(0).oVal.get(position).getVid();
                                //选择型号
                                if (TextUtil.isValidate(firstSkuId) && TextUtil.isValidate(secondSkuId) && TextUtil.isValidate(thirdSkuId)) {
                                    // An entry matches only if its properties contain all three
                                    // ids. For example, ids a, b and c match an entry listing a, b
                                    // and c, but not one listing only a and b; with no match,
                                    // clearSku leaves the stock at 0.
                                    clearSku();
                                    //循环商品Sku属性 - 商品ID
                                    for (ShangPinSKUxinxiBean sku : shangPinDetailsBean.merchantSku) {
                                        //判断是否包含所选型号的id
                                        if (sku.properties.contains(firstSkuId) && sku.properties.contains(secondSkuId) && sku.properties.contains(thirdSkuId)) {
                                            //价钱
                                            tv_buyPrice.setText("¥" + sku.price);
                                            //赋值库存数量
                                            tv_kucun.setText("库存：" + sku.num);
                                            //商品数量
                                            shangpinNum = sku.num;
                                            //skuId
                                            skuId = sku.id;
                                        }
                                    }
                                }
                            }
                        });

                    }
                    //判断标题2
                    if (title2.getText().toString().equals("战区") || title2.getText().toString().equals("占区")) {
                        gridView2.setClickable(false);
                    } else {
                        //取值与切换
                        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //样式
                                adapter2.setSeclection2(position);
                                // Redraws the second grid so the tapped cell alone carries the
                                // highlight.
                                adapter2.notifyDataSetChanged();
                                //选中属性值的id
                                secondSkuId = shangPinDetailsBean.skuProperties.get(1).oVal.get(position).getVid();
                                //选择型号
                                if (TextUtil.isValidate(firstSkuId) && TextUtil.isValidate(secondSkuId) && TextUtil.isValidate(thirdSkuId)) {
                                    // Same three-id scan, run after a tap on the second row.
                                    clearSku();
                                    //循环商品Sku属性 - 商品ID
                                    for (ShangPinSKUxinxiBean sku : shangPinDetailsBean.merchantSku) {
                                        //判断是否包含所选型号的id
                                        if (sku.properties.contains(firstSkuId) && sku.properties.contains(secondSkuId) && sku.properties.contains(thirdSkuId)) {
                                            //价钱
                                            tv_buyPrice.setText("¥" + sku.price);
                                            //赋值库存数量
                                            tv_kucun.setText("库存：" + sku.num);
                                            //商品数量
                                            shangpinNum = sku.num;
                                            //skuId
                                            skuId = sku.id;
                                        }
                                    }
                                }
                            }
                        });

                    }
                    //判断标题3
                    if (title3.getText().toString().equals("战区") || title3.getText().toString().equals("占区")) {
                        gridView3.setClickable(false);
                    } else {
                        //取值与切换
                        gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //样式
                                adapter3.setSeclection3(position);
                                // Redraws the third grid so the highlight moves to the tapped
                                // cell.
                                adapter3.notifyDataSetChanged();
                                //选中属性值的id
                                thirdSkuId = shangPinDetailsBean.skuProperties.get(2).oVal.get(position).getVid();
                                //选择型号
                                if (TextUtil.isValidate(firstSkuId) && TextUtil.isValidate(secondSkuId) && TextUtil.isValidate(thirdSkuId)) {
                                    // Same three-id scan, run after a tap on the third row.
                                    clearSku();
                                    //循环商品Sku属性 - 商品ID
                                    for (ShangPinSKUxinxiBean sku : shangPinDetailsBean.merchantSku) {
                                        //判断是否包含所选型号的id
                                        if (sku.properties.contains(firstSkuId) && sku.properties.contains(secondSkuId) && sku.properties.contains(thirdSkuId)) {
                                            //价钱
                                            tv_buyPrice.setText("¥" + sku.price);
                                            //赋值库存数量
                                            tv_kucun.setText("库存：" + sku.num);
                                            //商品数量
                                            shangpinNum = sku.num;
                                            //skuId
                                            skuId = sku.id;
                                        }
                                    }
                                }
                            }
                        });

                    }
                    //确定 -- 因为是三维的
                    queding.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm stops while any of the three ids is null or empty.
                            if (TextUtils.isEmpty(firstSkuId) || TextUtils.isEmpty(secondSkuId) || TextUtils.isEmpty(thirdSkuId)) {
                                T.showShort(context, "请选择规格！");
                            } else {
                                if (type.equals("1")) {
                                    if (tv_kucun.getText().toString().equals("库存：0")) {
                                        T.showShort(context, "库存不足");
                                    } else {
                                        JsonUtils.joinShoppingCart(context,
                                                userBean.franchiseeId,
                                                shangPinDetailsBean.id,
                                                String.valueOf(buyNum),
                                                skuId,
                                                Configs.JOIN_SHOPPING_CART,
                                                handler);
                                    }

                                } else if (type.equals("2")) {
                                    // Stock test for buying now, read from the displayed text as
                                    // in the cart path.
                                    if (tv_kucun.getText().toString().equals("库存：0")) {
                                        T.showShort(context, "库存不足");
                                    } else {
                                        Intent intent = new Intent(context, ConfirmOrderAty.class);
                                        intent.putExtra("storeId", shangPinDetailsBean.storeId);//店铺
                                        intent.putExtra("commodityId", shangPinDetailsBean.id);//商品id
                                        intent.putExtra("num", String.valueOf(buyNum));//商品数量
                                        intent.putExtra("hasSpe", "true");//是否有规格
                                        intent.putExtra("skuId", skuId);//规格id
                                        intent.putExtra("type", "1");
                                        context.startActivity(intent);
                                        // Closes the dialog once ConfirmOrderAty has been started.
                                        dismiss();
                                    }
                                }
                            }
                        }
                    });
                }
                //有四种
                if (shangPinDetailsBean.skuProperties.size() == 4) {
                    // With four properties, all four rows are shown, and each tap needs all four
                    // ids before it scans. This is the largest count the dialog handles.
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.VISIBLE);
                    ll3.setVisibility(View.VISIBLE);
                    ll4.setVisibility(View.VISIBLE);
                    //标题
                    title1.setText(shangPinDetailsBean.skuProperties.get(0).pname);
                    title2.setText(shangPinDetailsBean.skuProperties.get(1).pname);
                    title3.setText(shangPinDetailsBean.skuProperties.get(2).pname);
                    title4.setText(shangPinDetailsBean.skuProperties.get(3).pname);
                    //GridView1  适配器
                    final Adapter1 adapter1 = new Adapter1(shangPinDetailsBean.skuProperties.get(0).oVal, context);
                    gridView1.setAdapter(adapter1);
                    //GridView2  适配器
                    final Adapter2 adapter2 = new Adapter2(shangPinDetailsBean.skuProperties.get(1).oVal, context);
                    gridView2.setAdapter(adapter2);
                    //GridView3  适配器
                    final Adapter3 adapter3 = new Adapter3(shangPinDetailsBean.skuProperties.get(2).oVal, context);
                    gridView3.setAdapter(adapter3);
                    //GridView4  适配器
                    final Adapter4 adapter4 = new Adapter4(shangPinDetailsBean.skuProperties.get(3).oVal, context);
                    // Adapter4 can fill fourthSkuId from a default value while it draws.
                    gridView4.setAdapter(adapter4);
                    //判断标题1
                    if (title1.getText().toString().equals("战区") || title1.getText().toString().equals("占区")) {
                        gridView1.setClickable(false);
                    } else {
                        //取值与切换
                        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //样式
                                adapter1.setSeclection1(position);
                                adapter1.notifyDataSetChanged();
                                //选中属性值的id
                                firstSkuId = shangPinDetailsBean.skuProperties.get(0).oVal.get(position).getVid();
                                //选择型号
                                if (TextUtil.isValidate(firstSkuId) && TextUtil.isValidate(secondSkuId) && TextUtil.isValidate(thirdSkuId) && TextUtil.isValidate(fourthSkuId)) {
                                    // Four-id scan. It still never breaks, so if several entries
                                    // contain all four ids, the last one's price, stock and id
                                    // remain.
                                    clearSku();
                                    //循环商品Sku属性 - 商品ID
                                    for (ShangPinSKUxinxiBean sku : shangPinDetailsBean.merchantSku) {
                                        //判断是否包含所选型号的id
                                        if (sku.properties.contains(firstSkuId) && sku.properties.contains(secondSkuId) && sku.properties.contains(thirdSkuId) && sku.properties.contains(fourthSkuId)) {
                                            //价钱
                                            tv_buyPrice.setText("¥" + sku.price);
                                            //赋值库存数量
                                            tv_kucun.setText("库存：" + sku.num);
                                            //商品数量
                                            shangpinNum = sku.num;
                                            //skuId
                                            skuId = sku.id;
                                        }
                                    }
                                }
                            }
                        });

                    }
                    //判断标题2
                    if (title2.getText().toString().equals("战区") || title2.getText().toString().equals("占区")) {
                        gridView2.setClickable(false);
                    } else {
                        //取值与切换
                        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //样式
                                adapter2.setSeclection2(position);
                                adapter2.notifyDataSetChanged();
                                //选中属性值的id
                                secondSkuId = shangPinDetailsBean.skuProperties.get(1).oVal.get(position).getVid();
                                //选择型号
                                if (TextUtil.isValidate(firstSkuId) && TextUtil.isValidate(secondSkuId) && TextUtil.isValidate(thirdSkuId) && TextUtil.isValidate(fourthSkuId)) {
                                    // Same four-id scan, run after a tap on the second row.
                                    clearSku();
                                    //循环商品Sku属性 - 商品ID
                                    for (ShangPinSKUxinxiBean sku : shangPinDetailsBean.merchantSku) {
                                        //判断是否包含所选型号的id
                                        if (sku.properties.contains(firstSkuId) && sku.properties.contains(secondSkuId) && sku.properties.contains(thirdSkuId) && sku.properties.contains(fourthSkuId)) {
                                            //价钱
                                            tv_buyPrice.setText("¥" + sku.price);
                                            //赋值库存数量
                                            tv_kucun.setText("库存：" + sku.num);
                                            //商品数量
                                            shangpinNum = sku.num;
                                            //skuId
                                            skuId = sku.id;
                                        }
                                    }
                                }
                            }
                        });

                    }
                    //判断标题3
                    if (title3.getText().toString().equals("战区") || title3.getText().toString().equals("占区")) {
                        gridView3.setClickable(false);
                    } else {
                        //取值与切换
                        gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //样式
                                adapter3.setSeclection3(position);
                                adapter3.notifyDataSetChanged();
                                //选中属性值的id
                                thirdSkuId = shangPinDetailsBean.skuProperties.get(2).oVal.get(position).getVid();
                                //选择型号
                                if (TextUtil.isValidate(firstSkuId) && TextUtil.isValidate(secondSkuId) && TextUtil.isValidate(thirdSkuId) && TextUtil.isValidate(fourthSkuId)) {
                                    // Same four-id scan, run after a tap on the third row.
                                    clearSku();
                                    //循环商品Sku属性 - 商品ID
                                    for (ShangPinSKUxinxiBean sku : shangPinDetailsBean.merchantSku) {
                                        //判断是否包含所选型号的id
                                        if (sku.properties.contains(firstSkuId) && sku.properties.contains(secondSkuId) && sku.properties.contains(thirdSkuId) && sku.properties.contains(fourthSkuId)) {
                                            //价钱
                                            tv_buyPrice.setText("¥" + sku.price);
                                            //赋值库存数量
                                            tv_kucun.setText("库存：" + sku.num);
                                            //商品数量
                                            shangpinNum = sku.num;
                                            //skuId
                                            skuId = sku.id;
                                        }
                                    }
                                }
                            }
                        });

                    }
                    //判断标题4
                    if (title4.getText().toString().equals("战区") || title4.getText().toString().equals("占区")) {
                        gridView4.setClickable(false);
                    } else {
                        //取值与切换
                        gridView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //样式
                                adapter4.setSeclection4(position);
                                adapter4.notifyDataSetChanged();
                                //选中属性值的id
                                fourthSkuId = shangPinDetailsBean.skuProperties.get(3).oVal.get(position).getVid();
                                //选择型号
                                if (TextUtil.isValidate(firstSkuId) && TextUtil.isValidate(secondSkuId) && TextUtil.isValidate(thirdSkuId) && TextUtil.isValidate(fourthSkuId)) {
                                    // Same four-id scan, run after a tap on the fourth row.
                                    clearSku();
                                    //循环商品Sku属性 - 商品ID
                                    for (ShangPinSKUxinxiBean sku : shangPinDetailsBean.merchantSku) {
                                        //判断是否包含所选型号的id
                                        if (sku.properties.contains(firstSkuId) && sku.properties.contains(secondSkuId) && sku.properties.contains(thirdSkuId) && sku.properties.contains(fourthSkuId)) {
                                            //价钱
                                            tv_buyPrice.setText("¥" + sku.price);
                                            //赋值库存数量
                                            tv_kucun.setText("库存：" + sku.num);
                                            //商品数量
                                            shangpinNum = sku.num;
                                            //skuId
                                            skuId = sku.id;
                                        }
                                    }
                                }
                            }
                        });

                    }
                    //确定 -- 因为是四维的
                    queding.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm needs all four ids present before it checks the stock text.
                            if (TextUtils.isEmpty(firstSkuId) || TextUtils.isEmpty(secondSkuId) || TextUtils.isEmpty(thirdSkuId) || TextUtils.isEmpty(fourthSkuId)) {
                                T.showShort(context, "请选择规格！");
                            } else {
                                if (type.equals("1")) {
                                    if (tv_kucun.getText().toString().equals("库存：0")) {
                                        T.showShort(context, "库存不足");
                                    } else {
                                        JsonUtils.joinShoppingCart(context,
                                                userBean.franchiseeId,
                                                shangPinDetailsBean.id,
                                                String.valueOf(buyNum),
                                                skuId,
                                                Configs.JOIN_SHOPPING_CART,
                                                handler);
                                    }

                                } else if (type.equals("2")) {
                                    // Displayed-text stock test for buying now, as in the other
                                    // branches.
                                    if (tv_kucun.getText().toString().equals("库存：0")) {
                                        T.showShort(context, "库存不足");
                                    } else {
                                        Intent intent = new Intent(context, ConfirmOrderAty.class);
                                        intent.putExtra("storeId", shangPinDetailsBean.storeId);//店铺
                                        intent.putExtra("commodityId", shangPinDetailsBean.id);//商品id
                                        intent.putExtra("num", String.valueOf(buyNum));//商品数量
                                        intent.putExtra("hasSpe", "true");//是否有规格
                                        intent.putExtra("skuId", skuId);//规格id
                                        intent.putExtra("type", "1");
                                        context.startActivity(intent);
                                        // Closes the dialog once the order screen has been
                                        // started.
                                        dismiss();
                                    }
                                }
                            }
                        }
                    });
                }

            }
            //加、减、数量(有规格的情况下)
            sub.setOnClickListener(new View.OnClickListener() {
                // Set whenever hasSpec is "true", even when no row is shown because the property
                // list is empty or longer than four.
                @Override
                public void onClick(View v) {
                    // Subtract stops at 1, so the quantity never reaches 0.
                    if (buyNum > 1) {
                        buyNum--;
                        number.setText(String.valueOf(buyNum));
                    }
                }
            });
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Add compares against shangpinNum, so in the spec branch a full match is
                    // needed first. For example, shangpinNum 3 with buyNum 3 shows "该商品的最大数量为3".
                    // The quantity is compared only here, not when the SKU changes.
                    if (buyNum >= shangpinNum) {
                        T.showShort(context, "该商品的最大数量为" + String.valueOf(shangpinNum));
                    } else {
                        buyNum++;
                        number.setText(String.valueOf(buyNum));
                    }
                }
            });
        }//没有规格
        else if (shangPinDetailsBean.hasSpec.equals("false")) {
            // A product without specs hides every row. Any hasSpec value other than "true" or
            // "false" reaches neither branch, which leaves confirm, add and subtract without
            // listeners.
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
            ll3.setVisibility(View.GONE);
            ll4.setVisibility(View.GONE);
            //最大数量
            shangpinNum = shangPinDetailsBean.stock;
            //加、减、数量(没有规格的情况下)
            sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same lower bound of 1 as in the spec branch.
                    if (buyNum > 1) {
                        buyNum--;
                        number.setText(String.valueOf(buyNum));
                    }
                }
            });
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here shangpinNum is the product stock from the start, so the count can be
                    // raised at once. For example, a stock of 2 allows 1 to 2, and the next tap
                    // shows the limit 2.
                    if (buyNum >= shangpinNum) {
                        T.showShort(context, "该商品的最大数量为" + String.valueOf(shangpinNum));
                    } else {
                        buyNum++;
                        number.setText(String.valueOf(buyNum));
                    }
                }
            });
            //确定(没有规格的情况下)
            queding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No spec ids are needed here. Only type and the displayed stock decide what
                    // confirm does.
                    if (type.equals("1")) {//加入购物车
                        //数据库存
                        if (tv_kucun.getText().toString().equals("库存：0")) {
                            // Blocks only when the product's own stock text reads "库存：0", since no
                            // lookup or clearSku runs in this branch.
                            T.showShort(context, "库存不足");
                        } else {
                            // skuId is sent as "" because a product without specs has no SKU
                            // entry. The reply still goes to handler.
                            JsonUtils.joinShoppingCart(context,
                                    userBean.franchiseeId,
                                    shangPinDetailsBean.id,
                                    String.valueOf(buyNum),
                                    "",
                                    Configs.JOIN_SHOPPING_CART,
                                    handler);
                        }
                    } else if (type.equals("2")) {//立即购买
                        //数据库存
                        if (tv_kucun.getText().toString().equals("库存：0")) {
                            T.showShort(context, "库存不足");
                        } else {
                            // Opens the order screen with hasSpe "false" and an empty skuId, then
                            // dismisses.
                            Intent intent = new Intent(context, ConfirmOrderAty.class);
                            intent.putExtra("storeId", shangPinDetailsBean.storeId);//店铺
                            intent.putExtra("commodityId", shangPinDetailsBean.id);//商品id
                            intent.putExtra("num", String.valueOf(buyNum));//商品数量
                            intent.putExtra("hasSpe", "false");//是否有规格
                            intent.putExtra("skuId", "");//规格id
                            intent.putExtra("type", "1");
                            context.startActivity(intent);
                            dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Only the cancel image is registered with this dialog. The base class handles the tap first,
     * then the listener gets the same view. setChooseSnsClickListener must have been called before
     * the first cancel tap, since the field is called directly.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        onChooseSnsClickListener.onClick(v);
    }

    /**
     * Replaces any earlier listener. The caller sets it after building the dialog.
     */
    public void setChooseSnsClickListener(onChooseSnsClickListener onChooseSnsClickListener) {
        this.onChooseSnsClickListener = onChooseSnsClickListener;
    }

    /**
     * Callback for cancel taps forwarded from onClick; it receives the tapped view.
     */
    public interface onChooseSnsClickListener {
        void onClick(View v);
    }

    //加入购物车请求之后返回的Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be an Object[] whose element 0 is the JSONObject reply and element 1
            // the code string. Any other shape makes these casts throw.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Only code "201" is acted on. Any other code is dropped without a message, and the
            // dialog stays open.
            if (msgCode.equals("201")) {
                switch (msg.what) {
                    // Shows the reply's "data" text and closes the dialog. If "data" is absent,
                    // getString throws, the trace is printed and the dialog stays open.
                    case Configs.JOIN_SHOPPING_CART://加入购物车
                        try {
                            T.showShort(context, jsonObject.getString("data"));
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };

    /**
     * 属性一
     */
    private class Adapter1 extends BaseListAdapter<ShangPinSKUshuxingChildBean> {
        /**
         * This stays true until the user taps an item. While it is true, rendering an item flagged
         * isChoose "true" highlights that item and copies its vid into firstSkuId. A tap ends it at
         * once, so the redraw keeps the tapped id.
         */
        private boolean firstJiazai = true;
        /**
         * -1 matches no position, so before the first tap only the default rule can highlight a
         * cell.
         */
        private int clickTemp = -1;//点击选中的位置
        /**
         * Used for inflating cells and for colour and drawable lookups.
         */
        private Context context;

        /**
         * The list is the property's oVal. The tap listener in initEvent indexes the same list by
         * position, so the two must stay the same object.
         */
        public Adapter1(List<ShangPinSKUshuxingChildBean> mAdapterDatas, Context context) {
            super(mAdapterDatas, context);
            this.context = context;
        }

        /**
         * This records the position and ends the default. The caller must call
         * notifyDataSetChanged so that getView redraws the highlight.
         */
        public void setSeclection1(int position) {
            clickTemp = position;
            firstJiazai = false;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Reuses a recycled cell when one is given and inflates item_attributes only for new
            // cells.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_attributes, viewGroup, false);
            }
            TextView tv = ViewHolder.get(view, R.id.tv);
            ShangPinSKUshuxingChildBean child = mAdapterDatas.get(position);
            tv.setText(child.getVname());

            // Reset to the plain style first, because a recycled cell may still carry the
            // highlight from another position.
            tv.setTextColor(context.getResources().getColor(R.color.txt66));
            tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_null));
            //进来的时候需要选择的，默认
            if (firstJiazai) {
                //有默认值
                if (TextUtil.isValidate(child.getIsChoose())) {
                    // Default pass: a value flagged "true" is highlighted and its vid is written
                    // to firstSkuId. This fills only the id; price, stock, skuId and shangpinNum
                    // change only through a tap's lookup.
                    if (child.getIsChoose().equals("true")) {
                        tv.setTextColor(context.getResources().getColor(R.color.baseOrange));
                        tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_corners_orange));
                        //默认选中值的id
                        firstSkuId = child.getVid();
                    }
                } else { //没有默认值
                    if (!TextUtil.isValidate(child.getIsChoose())) {
                        // A missing flag is stored as "false" on the oVal entry itself, so later
                        // passes read a value instead of nothing.
                        child.setIsChoose("false");
                    }
                }
            }
            //设置样式
            if (clickTemp == position) {
                // The tapped cell is highlighted and flagged "true" on its entry. Earlier flags
                // are left as they are but stop counting once firstJiazai is false.
                tv.setTextColor(context.getResources().getColor(R.color.baseOrange));
                tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_corners_orange));
                child.setIsChoose("true");
                // setSeclection1 has already cleared this before the redraw. Clearing it again
                // keeps defaults off for every later pass.
                firstJiazai = false;
            }
            return view;
        }
    }

    /**
     * 属性二
     */
    private class Adapter2 extends BaseListAdapter<ShangPinSKUshuxingChildBean> {
        /**
         * Same default rule as Adapter1, but a flagged value writes secondSkuId instead. It stays
         * true until the first tap on the second grid.
         */
        private boolean firstJiazai = true;
        /**
         * -1 until the first tap on the second grid, so it matches no cell until then.
         */
        private int clickTemp = -1;//点击选中的位置
        private Context context;

        public Adapter2(List<ShangPinSKUshuxingChildBean> mAdapterDatas, Context context) {
            super(mAdapterDatas, context);
            this.context = context;
        }

        /**
         * Records the tap and ends the default pass. The caller follows it with
         * notifyDataSetChanged so that getView redraws the highlight.
         */
        public void setSeclection2(int position) {
            clickTemp = position;
            firstJiazai = false;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Inflates a new cell only when no recycled one is given.
                view = LayoutInflater.from(context).inflate(R.layout.item_attributes, viewGroup, false);
            }
            TextView tv = ViewHolder.get(view, R.id.tv);
            ShangPinSKUshuxingChildBean child = mAdapterDatas.get(position);
            tv.setText(child.getVname());

            // Plain style first, so a recycled cell drops any old highlight.
            tv.setTextColor(context.getResources().getColor(R.color.txt66));
            tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_null));
            //进来的时候需要选择的，默认
            if (firstJiazai) {
                //有默认值
                if (TextUtil.isValidate(child.getIsChoose())) {
                    // A default value for the second row fills only secondSkuId. No lookup runs
                    // until a row is tapped.
                    if (child.getIsChoose().equals("true")) {
                        tv.setTextColor(context.getResources().getColor(R.color.baseOrange));
                        tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_corners_orange));
                        //默认选中值的id
                        secondSkuId = child.getVid();
                    }
                } else { //没有默认值
                    if (!TextUtil.isValidate(child.getIsChoose())) {
                        // Stores "false" on entries that have no flag.
                        child.setIsChoose("false");
                    }
                }
            }
            //设置样式
            if (clickTemp == position) {
                // The tapped cell of the second grid is highlighted and flagged "true".
                tv.setTextColor(context.getResources().getColor(R.color.baseOrange));
                tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_corners_orange));
                child.setIsChoose("true");
                firstJiazai = false;
            }
            return view;
        }
    }

    /**
     * 属性三
     */
    private class Adapter3 extends BaseListAdapter<ShangPinSKUshuxingChildBean> {
        /**
         * Same default rule as Adapter1, writing thirdSkuId, until the first tap on the third
         * grid.
         */
        private boolean firstJiazai = true;
        /**
         * -1 until the third grid is tapped.
         */
        private int clickTemp = -1;//点击选中的位置
        private Context context;

        public Adapter3(List<ShangPinSKUshuxingChildBean> mAdapterDatas, Context context) {
            super(mAdapterDatas, context);
            this.context = context;
        }

        /**
         * Records the tap for the next redraw and ends the default pass.
         */
        public void setSeclection3(int position) {
            clickTemp = position;
            firstJiazai = false;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_attributes, viewGroup, false);
            }
            TextView tv = ViewHolder.get(view, R.id.tv);
            ShangPinSKUshuxingChildBean child = mAdapterDatas.get(position);
            tv.setText(child.getVname());

            // Resets the recycled cell's style before any highlight is applied.
            tv.setTextColor(context.getResources().getColor(R.color.txt66));
            tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_null));
            //进来的时候需要选择的，默认
            if (firstJiazai) {
                //有默认值
                if (TextUtil.isValidate(child.getIsChoose())) {
                    // A default value for the third row fills only thirdSkuId, without a lookup.
                    if (child.getIsChoose().equals("true")) {
                        tv.setTextColor(context.getResources().getColor(R.color.baseOrange));
                        tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_corners_orange));
                        //默认选中值的id
                        thirdSkuId = child.getVid();
                    }
                } else { //没有默认值
                    if (!TextUtil.isValidate(child.getIsChoose())) {
                        // Stores "false" on entries that have no flag.
                        child.setIsChoose("false");
                    }
                }
            }
            //设置样式
            if (clickTemp == position) {
                // The tapped cell of the third grid is highlighted and flagged "true".
                tv.setTextColor(context.getResources().getColor(R.color.baseOrange));
                tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_corners_orange));
                child.setIsChoose("true");
                firstJiazai = false;
            }
            return view;
        }
    }

    /**
     * 属性四
     */
    private class Adapter4 extends BaseListAdapter<ShangPinSKUshuxingChildBean> {
        /**
         * Same default rule as Adapter1, writing fourthSkuId, until the first tap on the fourth
         * grid.
         */
        private boolean firstJiazai = true;
        /**
         * -1 until the fourth grid is tapped.
         */
        private int clickTemp = -1;//点击选中的位置
        private Context context;

        public Adapter4(List<ShangPinSKUshuxingChildBean> mAdapterDatas, Context context) {
            super(mAdapterDatas, context);
            this.context = context;
        }

        /**
         * Records the tap for the next redraw and ends the default pass.
         */
        public void setSeclection4(int position) {
            clickTemp = position;
            firstJiazai = false;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_attributes, viewGroup, false);
            }
            TextView tv = ViewHolder.get(view, R.id.tv);
            ShangPinSKUshuxingChildBean child = mAdapterDatas.get(position);
            tv.setText(child.getVname());

            // Resets the recycled cell's style before any highlight is applied.
            tv.setTextColor(context.getResources().getColor(R.color.txt66));
            tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_null));
            //进来的时候需要选择的，默认
            if (firstJiazai) {
                //有默认值
                if (TextUtil.isValidate(child.getIsChoose())) {
                    // A default value for the fourth row fills only fourthSkuId, without a lookup.
                    if (child.getIsChoose().equals("true")) {
                        tv.setTextColor(context.getResources().getColor(R.color.baseOrange));
                        tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_corners_orange));
                        //默认选中值的id
                        fourthSkuId = child.getVid();
                    }
                } else { //没有默认值
                    if (!TextUtil.isValidate(child.getIsChoose())) {
                        // Stores "false" on entries that have no flag.
                        child.setIsChoose("false");
                    }
                }
            }
            //设置样式
            if (clickTemp == position) {
                // The tapped cell of the fourth grid is highlighted and flagged "true".
                tv.setTextColor(context.getResources().getColor(R.color.baseOrange));
                tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_corners_orange));
                child.setIsChoose("true");
                firstJiazai = false;
            }
            return view;
        }
    }
}
