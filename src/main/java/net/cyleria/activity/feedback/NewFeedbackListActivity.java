/*
 * Shows the signed-in user's feedback entries in a list, or sends a user who is not signed in to
 * the new-feedback form and closes. onCreate loads once, and onResume reloads only on later
 * returns, such as after adding an entry from the header button. findFeedback runs in the
 * background, turns each NewFeedbackVo into a map of display strings, and hands the list to
 * initListView on the UI thread. SpecialAdapter shows the reply views only for rows whose state
 * number is 2.
 */
package net.cyleria.activity.feedback;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.model.NewFeedbackListVo;
import net.cyleria.model.NewFeedbackVo;
import net.cyleria.service.NewFeedBackService;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.DateUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EActivity
public class NewFeedbackListActivity extends BaseActionBarActivity {

    /**
     * Filled in by the annotation framework; this screen only calls findFeedback on it.
     */
    @RestService
    NewFeedBackService newFeedBackService;

    @ViewById(R.id.newfeedbacklist_listview_id)
    ListView listview;
    @ViewById(R.id.newfeedbacklist_nomsgshow_id)
    LinearLayout nomsgshow;

    /**
     * Rows for the current load; findFeedback replaces the list on every call.
     */
    List<HashMap<String, Object>> data;
    /**
     * False until the first onResume, so the resume that follows onCreate does not load the list a
     * second time.
     */
    boolean first = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_feedback_list);
        first = false;
        // finish does not stop this method, so the second login check below is what keeps
        // findFeedback from running for a user who is not signed in.
        if (!application.isLogin()) {
            NewFeedbackActivity_.intent(this).start();
            finish();
        }
        if (application.isLogin()) {
            findFeedback();
        }
    }

    @AfterViews
    void afterViews() {
        initHeader();
        // rightImage2 comes from the header set up by initHeader, so this must follow that call.
        rightImage2.setImageResource(R.drawable.add);
    }

    @Click(R.id.head_right_img2)
    void addFeedback() {
        NewFeedbackActivity_.intent(this).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Trace: onCreate sets first false and loads; the first onResume sees false, skips and
        // sets true; returning later from the form sees true and reloads.
        if (first && application.isLogin()) {
            findFeedback();
        }
        first = true;
    }

    /**
     * Runs off the UI thread because the service call is a network request.
     */
    @Background
    void findFeedback() {
        data = new ArrayList<HashMap<String, Object>>();
        showNetLoadingDialog();
        try {
            NewFeedbackListVo listvo = newFeedBackService.findFeedback(application.getCurrentUser());
            // Hidden here once the request returns, and again at the end of the method so the
            // error paths also hide the dialog.
            hideNetLoadingDialog();

            List<NewFeedbackVo> feedbacks = listvo.getListvo();
            // A null or empty list leaves data empty, so initListView shows the empty-state layout
            // alongside the toast.
            if (feedbacks != null && feedbacks.size() > 0) {
                for (NewFeedbackVo newvo : feedbacks) {
                    HashMap<String, Object> m = new HashMap<String, Object>();

                    m.put("typenum", newvo.getFeedbacktype());
                    // Type 1 is consultation, 2 suggestion, 3 complaint; any other number leaves
                    // no "type" entry in the row.
                    if (newvo.getFeedbacktype() == 1) {//1：咨询,2：建议,3:投诉
                        m.put("type", "咨询");
                    } else if (newvo.getFeedbacktype() == 2) {
                        m.put("type", "建议");
                    } else if (newvo.getFeedbacktype() == 3) {
                        m.put("type", "投诉");
                    }
                    m.put("theme", newvo.getTheme());
                    m.put("waybill", newvo.getWaybill());
                    // The submit date is formatted with the full date pattern from DateUtil.
                    m.put("subdate", DateUtil.dateFrom(newvo.getSubmitdate(),DateUtil.fullDateStr));
                    m.put("submsg", newvo.getFeedbackmsg());
                    // The raw state number is kept for SpecialAdapter, which decides from it
                    // whether to show the reply views.
                    m.put("statenum", newvo.getReplystate());
                    // State 1 is unprocessed, 3 in progress, 2 processed; only state 2 adds the
                    // reply date and reply message.
                    if (newvo.getReplystate() == 1) {
                        m.put("state", "未处理");
                    } else if (newvo.getReplystate() == 3) {

                        m.put("state", "处理中");
                    } else if (newvo.getReplystate() == 2) {
                        m.put("state", "已处理");
                        m.put("replydate", DateUtil.dateFrom(newvo.getReplydate(),DateUtil.fullDateStr));
                        m.put("replymsg", newvo.getReplymsg());
                    }
                    data.add(m);
                }
            } else {
                showToast("暂无反馈信息");
            }
        } catch (BusinessException e) {
            // A BusinessException shows its own message; any other exception shows a generic
            // network error and prints the stack trace.
            showToast(e.getErrMsg());
        } catch (Exception e) {
            showToast("网络异常请稍后再试");
            e.printStackTrace();
        }
        // Reached on every path, so the list and empty-state view are refreshed even after an
        // error, using whatever rows were added.
        initListView(data);
        hideNetLoadingDialog();
    }

    @UiThread
    void initListView(List<HashMap<String, Object>> rows) {
        if (NewFeedbackListActivity.this != null) {
            // An empty list shows the no-feedback layout; any rows hide it.
            if (rows.size() < 1) {
                nomsgshow.setVisibility(View.VISIBLE);
            } else {
                nomsgshow.setVisibility(View.GONE);
            }
            // Each key in the first array fills the view id at the same position in the second;
            // typenum and statenum are not shown and are only read in getView.
            final SimpleAdapter adapter = new SpecialAdapter(this, rows,
                    R.layout.item_newfeedbacklist_listview, new String[]{
                    "type", "theme", "waybill", "subdate", "submsg", "state", "replydate",
                    "replymsg"},
                    new int[]{R.id.newfeedback_list_feedbacktype_id, R.id.newfeedback_list_feedbacktype_theme_id,
                            R.id.newfeedback_list_feedbacktype_waybill_id, R.id.newfeedback_list_submitdate_id,
                            R.id.newfeedback_list_submitmsg_id, R.id.newfeedback_list_replystate_id,
                            R.id.newfeedback_list_replydate_id, R.id.newfeedback_list_replymsg_id});
            adapter.notifyDataSetChanged();
            listview.setAdapter(adapter);
        }
    }

    /**
     * Adds bold text and per-row reply visibility on top of SimpleAdapter's plain text binding.
     */
    class SpecialAdapter extends SimpleAdapter {
        public SpecialAdapter(Context context,
                              List<? extends Map<String, ?>> data, int resource,
                              String[] from, int[] to) {
            super(context, data, resource, from, to);

        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The parent binds the text and may reuse convertView, so every visibility set below
            // must be made in both branches or a recycled row keeps the previous row's state.
            View view = super.getView(position, convertView, parent);
            TextView replystate = (TextView)view.findViewById(R.id.newfeedback_list_replystate_id);
            TextView type =(TextView)view.findViewById(R.id.newfeedback_list_feedbacktype_id);
            TextView theme =(TextView)view.findViewById(R.id.newfeedback_list_feedbacktype_theme_id);
            type.getPaint().setFakeBoldText(true);
            theme.getPaint().setFakeBoldText(true);
            replystate.getPaint().setFakeBoldText(true);

            TextView replymsg = (TextView)view.findViewById(R.id.newfeedback_list_replymsg_id);
            ImageView replystateimg = (ImageView)view.findViewById(R.id.newfeedback_list_replystate_img_id);
            LinearLayout replayimg = (LinearLayout)view.findViewById(R.id.newfeedback_list_reply_img_id);
            // Reads this adapter's own row: the activity's data field is replaced by each reload.
            if((Integer)((Map<?, ?>)getItem(position)).get("statenum")==2){
                // Example: a row with statenum 2 (processed) shows the reply message, state image
                // and reply layout; states 1 and 3 hide all three.
                replymsg.setVisibility(View.VISIBLE);
                replystateimg.setVisibility(View.VISIBLE);
                replayimg.setVisibility(View.VISIBLE);
            }else{
                replymsg.setVisibility(View.GONE);
                replystateimg.setVisibility(View.GONE);
                replayimg.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
