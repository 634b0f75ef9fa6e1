/*
 * Order review screen: one row per entry of testList3 (from the base activity), each with a
 * comment box, three rating bars and a photo grid. MyListAdapter keeps each row's text and ratings
 * in SparseArrays keyed by position, because recycled row views are rebound to other positions. A
 * TextWatcher on each inflated box tracks which position that box currently serves. Rating changes
 * and photo deletions redraw the whole list, and every row's grid is bound to the same testList3,
 * so removing a photo changes both the grid entries and the number of list rows.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseHidesoftActivity;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.utils.T;

import java.util.ArrayList;

public class CommentOrderActivity extends BaseHidesoftActivity{
    private TextView acbar_title_on;
    private View ztlview;
    private TextView action_right_title;
    private ImageView acbar_back_on;
    private ListView listview;
    /**
     * Also reached from inside the grid's delete handler, which uses it to redraw the rows after a
     * photo is removed.
     */
    private MyListAdapter myListAdapter;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_comment_order);
        ExitApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // On KITKAT and later the spacer takes the status bar's height, so the title bar sits
        // below the bar under the immersive layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//获取状态栏高度
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));

        acbar_title_on=(TextView)findViewById(R.id.acbar_title_on);
        action_right_title=(TextView)findViewById(R.id.action_right_title);
        acbar_back_on=(ImageView)findViewById(R.id.acbar_back_on);

        action_right_title.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("评价");

        action_right_title.setText("提交");
        action_right_title.setTextColor(getResources().getColor(R.color.baseOrange));
        action_right_title.setOnClickListener(this);
        listview=(ListView)findViewById(R.id.listview);
        listview.setDividerHeight(1);//设置分割线高度为1
        // The rows and every row's photo grid are both built from testList3.
        myListAdapter = new MyListAdapter(this,testList3);
        listview.setAdapter(myListAdapter);
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeonclick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }
    }
    private class MyListAdapter extends BaseAdapter {
        private final Context mContext;

        private ArrayList<String> mData;

        private OnChangedTextListener onChangedTextListener;

        /**
         * Position of the comment box last touched, -1 before any touch. notifyDataSetChanged
         * rebinds every view, so getView uses this to give focus back to that box after each
         * redraw.
         */
        private int mTouchItemPosition = -1;

        /**
         * Each row's comment text and its three ratings (商品, 商家, 物流), kept here so that a redraw
         * shows what the user entered.
         */
        private final SparseArray<String> mTexts = new SparseArray<String>();
        private final SparseArray<float[]> mRatings = new SparseArray<float[]>();

        public MyListAdapter(Context context, ArrayList<String> data) {
            mContext = context;
            mData = data;
        }
        /**
         * Replaces the rows and redraws; the kept texts and ratings stay keyed by position, so
         * they attach to whichever entry now sits at each index.
         */
        public void setmData(ArrayList<String> data) {
            mData = data;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        public ArrayList<String> getmData() {
            return mData;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The watcher is attached once per inflated view; later rebinds only move its
            // position, so a recycled box never carries two watchers.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_comment_list_item, null);
                viewHolder.commentcontent = (EditText) convertView.findViewById(R.id.commentcontent);
                viewHolder.shangping = (RatingBar)convertView.findViewById(R.id.shangping);
                viewHolder.shangjia=(RatingBar)convertView.findViewById(R.id.shangjia);
                viewHolder.wuliu=(RatingBar)convertView.findViewById(R.id.wuliu);
                viewHolder.shopimage=(ImageView)convertView.findViewById(R.id.shopimage);
                viewHolder.picgridview=(GridView)convertView.findViewById(R.id.picgridview);
                viewHolder.mTextWatcher = new MyTextChangeWatch();
                viewHolder.commentcontent.addTextChangedListener(viewHolder.mTextWatcher);
                viewHolder.upDataPosition(position);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // The position must be updated before the setText below, because setText fires
                // afterTextChanged, which would otherwise store this row's text under the view's
                // previous row.
                viewHolder.upDataPosition(position);
            }

            // The box is filled with the row's kept text, and the tag holds the index so the touch
            // handler can read it.
            viewHolder.commentcontent.setText(mTexts.get(position, ""));
            viewHolder.commentcontent.setTag(position);
            viewHolder.commentcontent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mTouchItemPosition = (Integer) v.getTag();
                    return false;
                }
            });
            // Only the touched row takes focus and gets the cursor at the end of its text; every
            // other box drops focus, so a recycled box does not keep focus that belongs to another
            // row.
            if (mTouchItemPosition == position) {
                viewHolder.commentcontent.requestFocus();//获取焦点
                viewHolder.commentcontent.setSelection(viewHolder.commentcontent.getText().length());//将光标移动到文本的长度位置处
            } else {
                viewHolder.commentcontent.clearFocus();//清除焦点
            }

            // Every rebind shows the row's kept ratings, 1 until the user changes one.
            if (mRatings.get(position) == null) {
                mRatings.put(position, new float[]{1f, 1f, 1f});
            }
            // The listeners below write into this same array object, so a change lands in mRatings
            // without another put.
            final float[] ratings = mRatings.get(position);
            viewHolder.shangjia.setRating(ratings[1]);
            viewHolder.shangping.setRating(ratings[0]);
            viewHolder.wuliu.setRating(ratings[2]);
            // Each rating change redraws the whole list through notifyDataSetChanged. Only the
            // user's own change (fromUser) is kept, not the setRating calls of a rebind.
            viewHolder.shangping.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if (fromUser) ratings[0] = rating;
                    notifyDataSetChanged();
                }
            });
            viewHolder.shangjia.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if (fromUser) ratings[1] = rating;
                    notifyDataSetChanged();
                }
            });
            viewHolder.wuliu.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if (fromUser) ratings[2] = rating;
                    notifyDataSetChanged();
                }
            });
            viewHolder.commentcontent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // This listener replaces the one above, so it too records the touched row.
                    mTouchItemPosition = (Integer) view.getTag();
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    }
                    return false;
                }
            });
            viewHolder.picgridview.setAdapter(new BaseListAdapter<String>(testList3) {

                @Override
                public View getView(final int i, View view, ViewGroup viewGroup) {
                    if (view == null) {
                        view = getLayoutInflater().inflate(R.layout.shengqingtuihuo_pic_item_layout, null);
                    }
                    // This is the utils ViewHolder lookup helper, named in full because the inner
                    // ViewHolder class of this adapter has the same simple name.
                    ImageView picimageview = franchisee.jobnew.foxconnjoin.utils.ViewHolder.get(view, R.id.picimageview);
                    ImageView delatepic = franchisee.jobnew.foxconnjoin.utils.ViewHolder.get(view, R.id.delatepic);
                    if (mAdapterDatas.get(i).equals("addpictest")) {
                        delatepic.setVisibility(View.GONE);
                        picimageview.setImageResource(R.mipmap.shengqingtuihuo_add);
                    } else {
                        delatepic.setVisibility(View.VISIBLE);
                        YuguBaojiaAty.disPlayImageDrawable(mContext, "file://" + mAdapterDatas.get(i), picimageview, R.color.d2d2d2);
                    }
                    picimageview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mAdapterDatas.get(i).equals("addpictest")) {
                                // Six or more entries show the limit warning; e.g. five photos
                                // plus the add entry make six. Below that count, tapping add does
                                // nothing.
                                if (mAdapterDatas.size() >= 6) {
                                    T.showShort(getApplicationContext(), "照片最多上传5张，请先删除多余的照片!");
                                }
                            }
                        }
                    });
                    delatepic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The entry is removed by its position in the shared list; every row's
                            // grid sees the removal after the refresh. The list's rows come from the
                            // same list, so the list is told too.
                            mAdapterDatas.remove(i);
                            notifyDataSetChanged();
                            myListAdapter.notifyDataSetChanged();
                        }
                    });
                    return view;
                }
            });
            return convertView;
        }
        /**
         * Optional: when none is set, edits are still kept in mTexts.
         */
        public void setOnChangedTextListener(OnChangedTextListener onChangedTextListener) {
            this.onChangedTextListener = onChangedTextListener;
        }
        /**
         * A single watcher is bound to one inflated box. It writes that box's text into mTexts
         * under the position it was last given, so the text follows the row and not the view.
         */
        class MyTextChangeWatch implements TextWatcher {

            private int position;

            public void upDataPosition(int position) {
                this.position = position;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText of a rebind, which writes the same
                // text back to the row it came from.
                mTexts.put(position, s.toString());
                // Edits are kept for the row, and only forwarded once a listener has been set.
                if (onChangedTextListener != null)
                    onChangedTextListener.onChangedTextListener(position, s.toString());

            }
        }

        /**
         * Caches the row's child views, plus the watcher attached to its comment box, in the row
         * view's tag.
         */
        class ViewHolder {
            EditText commentcontent;
            RatingBar shangping,shangjia,wuliu;
            ImageView shopimage;
            GridView picgridview;
            MyTextChangeWatch mTextWatcher;

            /**
             * Passes the row's new position to its watcher, so later edits are stored under that
             * row.
             */
            public void upDataPosition(int position) {
                mTextWatcher.upDataPosition(position);
            }
        }
    }

    /**
     * Called after each edit with the row position and the box's full text.
     */
    interface OnChangedTextListener {
        void onChangedTextListener(int position, String text);
    }
}
