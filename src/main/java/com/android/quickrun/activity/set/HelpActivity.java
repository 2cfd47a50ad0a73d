/*
 * Shows a fixed set of help questions in an expandable list, where tapping a question reveals its
 * single answer and the back image closes the screen. getData fills two index-aligned lists,
 * questions in parent and answers in child, and the inner adapter reads both by group position.
 * initData needs initViews to have already bound listview, and it must call getData before setting
 * the adapter, because every adapter method reads those lists. Expanding any group collapses all
 * the others, so at most one answer is open at a time.
 */
package com.android.quickrun.activity.set;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助界面,展示常见问题及解答
 */
public class HelpActivity extends BaseAcitivty {
    private ImageView goback;
    private ExpandableListView listview;
    /**
     * Question texts, one per group, null until getData runs; it must stay the same length as
     * child, because group i shows child.get(i) as its answer.
     */
    List<String> parent = null;
    List<String> child = null;

    @Override
    public int getContentView() {
        return R.layout.helpactivity;
    }

    @Override
    protected void initViews() {
        goback = (ImageView) getView(R.id.goback);
        listview = (ExpandableListView) getView(R.id.listview);
    }

    @Override
    protected void initListener() {
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        getData();
        // 展开某一组时收起其他组
        listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Walks every group index and collapses all but the one just expanded; for
                // example, expanding group 3 collapses groups 0 to 2 and 4 to 10 of the eleven.
                for (int i = 0; i < parent.size(); i++) {
                    if (groupPosition != i) {
                        listview.collapseGroup(i);
                    }
                }
            }
        });

        // The adapter is set only after getData, since getGroupCount and the view methods read
        // parent and child directly.
        listview.setAdapter(new MyAdapter());
        // Removes the built-in group indicator because getGroupView draws its own up or down
        // arrow.
        listview.setGroupIndicator(null);
    }

    public void getData() {
        parent = new ArrayList<String>();
        parent.add("1:如何发货?");
        parent.add("2:如何呼叫熟车?");
        parent.add("3:如何呼叫车辆?");
        parent.add("4:如何使用找车功能?");
        parent.add("5:如何添加熟车?");
        parent.add("6:如何查看已经发布的订单?");
        parent.add("7:如何修改个人信息?");
        parent.add("8:司机端听不到语音提示?");
        parent.add("9:我想通过货e帮的支付平台支付，该怎么支付呢?");
        parent.add("10:司机端老是收不到货?");
        parent.add("11:其他问题?");

        child = new ArrayList<String>();
        // Answers are added in the same order as the questions above, and each starts with spaces
        // that indent its first line.
        child.add("        点击货e帮APP主界面上的“发货”按钮，进入“发货”界面,按照提示录入相关货物信息之后，可以选择“呼叫车辆”或者“呼叫熟车”。");
        child.add("        点击货e帮APP主界面上的“发货”按钮，进入“发货”界面,按照提示录入相关货物信息之后,点击“呼叫熟车”按钮，进入“我的熟车”界面，选择需要的车辆，点击“推送货源”按钮，直接发货到选择的车辆。");
        child.add("        点击货e帮APP主界面上的“发货”按钮，进入“发货”界面,按照提示录入相关货物信息之后，点击“呼叫车辆”按钮，进入“接单”界面；订单被抢之后，在“订单”功能下可以 查看订单情况。如果没有司机接单，会进入“加价”界面，此时可以选择加价之后继续发单,您也可以 点击 左上角的 “返回” 按钮,重新发单。");
        child.add("        点击货e帮APP主界面上的“找车”按钮，进入“找车”界面,默认加载“地图”方式找车，您可选择“地图”或者“列表”方式找车,选择“地图” 方式，会进入“地图”界面,此时 地图上面会出现很多小车图标。点击这些小车图标,会弹出司机的信息，点击弹窗里面的“>”进入“司机详情”界面,您可以查看司机的评价 ,此时如果您满意此位司机，即可点击“推送货源”按钮，直接发货到选择的车辆。当然您也可以通过删选条件“车型选项”和“车辆状态选项”来进行车辆的删选。如您选择“地图” 方式，会进入“列表”界面,您可以滑动查看车辆信息，此时如果您满意某位司机，即可点击“推送货源”按钮，直接发货到选择的车辆。 当然您也可以通过选择筛选条件“车型选项”和“车辆状态选项”来进行车辆的筛选。");
        child.add("        点击货e帮商户端APP主界面上的“我的”按钮，进入“我的”界面，找到“合作车辆” 点击进入“我的熟车”界面，此时可以点击“添加熟车”按钮搜索添加熟车。请注意，被添加的熟车必须是货e帮的注册司机用户。");
        child.add("        点击货e帮商户端APP主界面上的“订单”按钮，进入“订单一览”界面,可以查看“运行中”订单或者“待支付”订单。");
        child.add("        点击货e帮商户端APP主界面上的“我的”按钮，进入“我的”界面。找到“我的头像”列，点击进入“基本信息”页面，按照提示修改个人信息，点击保存即可。");
        child.add("        1.您可以点击司机端APP主界面上的“接活”按钮，进入“货源一览”界面，查看界面右上角小喇叭是否处于开启状态。（黄色的喇叭：听单打开；灰色的喇叭：听单关闭）;2. 可以查看一下手机的声音是不是被调低或关闭了。");
        child.add("        点击货e帮商户端APP主界面上的“订单”按钮，进入“订单一览”界面,可以查看 “待支付”订单，点击订单列表里的某一笔订单，会进入待支付”订单的订单详情界面.点击“支付”订单按钮进入支付订单界面，您可以选择您所需要的订单支付方式按照提示进行支付即可。我们推荐您使用线上支付，这样可以有效的保护您的权益。");
        child.add("        1.是因为您可能距离货源比较远，距离货源较近的司机优先抢到了订单.2. 货e帮建议您多接单，并用优质的服务完成订单，商户不断的给您五星好评您的信誉就高了，对您后期的接单很有帮助哦。");
        child.add("        如果还有其他的问题想咨询的话,可以随时拨打货e帮客服热线服务电话：400-555-0100 我们将竭诚为您服务！");
    }

    class MyAdapter extends BaseExpandableListAdapter {
        /**
         * ID 是否稳定
         *
         */
        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which stay valid because the lists are not changed after
            // getData.
            return true;
        }

        /**
         * 一级目录的数量
         *
         */
        @Override
        public int getGroupCount() {
            return parent.size();
        }

        /**
         * 二级目录的数量
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            // Every question has exactly one answer, so childPosition is always 0 and getChild and
            // getChildView ignore it.
            return 1;
        }

        /**
         * 当前分组
         *
         */
        @Override
        public Object getGroup(int groupPosition) {
            return parent.get(groupPosition);
        }

        /**
         * 返回每组下的每个元素
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Looks up the answer by group rather than child position, so the third question
            // returns child.get(2).
            return child.get(groupPosition);
        }

        /**
         * 每组Id
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * 每组下的元素Id
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * 子项是否可选中
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * 每组中的布局控件 groupPosition 当前分组
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // Reuses the recycled row when the list supplies one and inflates layout_parent only
            // otherwise.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.layout_parent, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.parent_textview);
            // The ViewGroup parameter named parent hides the field, so the outer instance is named
            // explicitly to reach the question list.
            tv.setText(HelpActivity.this.parent.get(groupPosition));
            ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
            // 当扩张的时候箭头向上, 当收缩的时候箭头向下
            if (isExpanded)
                arrow.setBackgroundResource(R.drawable.arrow_up);
            else
                arrow.setBackgroundResource(R.drawable.arrow_down);
            return convertView;
        }

        /**
         * 每组下子项的布局控件 groupPosition 当前分组
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Reads the answer through HelpActivity.this for the same reason, since the parameter
            // parent hides the field name.
            String c = HelpActivity.this.child.get(groupPosition);
            // A recycled row is kept as is, and only its text is replaced below, so reuse never
            // shows a stale answer.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.layout_children, null);
            }
            TextView tv = (TextView) convertView
                    .findViewById(R.id.second_textview);
            tv.setText(c);
            return convertView;
        }

    }
}
