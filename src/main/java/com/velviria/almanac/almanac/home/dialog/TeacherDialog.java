/*
 * Shows a teacher's avatar, name, introduction, praise icon and three capped counters from a
 * DailyVoiceModel passed in through the fragment arguments. Tapping the ask view logs an analytics
 * event, closes the dialog and opens a web page for that teacher. newInstance stores the model,
 * and onViewCreated finds the views first, then reads the model back and binds it.
 */
package com.velviria.almanac.almanac.home.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.cesuan.yiqiwenvoice.VoiceAnalytics;
import com.velviria.almanac.almanac.cesuan.yiqiwenvoice.model.DailyVoiceModel;
import com.velviria.almanac.almanac.web.UrlResolver;
import com.velviria.almanac.web.WebNavigator;

import oms.mmc.liba_login.widget.image.SmartImageView;

public class TeacherDialog extends DialogFragment implements View.OnClickListener {
  private DailyVoiceModel     teacherModel;
  private SmartImageView avatarView;
  private TextView nameView;
  private TextView introView;
  private TextView askView;
  private TextView listenedView;
  private TextView praiseView;
  private TextView answerView;

  /**
   * The model goes into the argument bundle under "ext_data", so Android can hand it back when it
   * re-creates the fragment.
   */
  public static TeacherDialog newInstance(DailyVoiceModel discoveryIndexHomeEntry) {
    TeacherDialog f = new TeacherDialog();
    Bundle b = new Bundle();
    b.putSerializable("ext_data", discoveryIndexHomeEntry);
    f.setArguments(b);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // 没有标题
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Passes false for attachToRoot because the dialog attaches the returned view itself.
    return inflater.inflate(R.layout.almanac_yuyin_teacher, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    avatarView = (SmartImageView) view.findViewById(R.id.almanac_yuyin_teacher_avactar);
    nameView = (TextView)  view.findViewById(R.id.almanac_yuyin_teacher_name);
    introView = (TextView)  view.findViewById(R.id.almanac_yuyin_teacher_desc);
    askView = (TextView)  view.findViewById(R.id.almanac_yuyin_teacher_ask);
    askView.setOnClickListener(this);
    listenedView = (TextView)  view.findViewById(R.id.almanac_yuyin_teacher_listened);
    praiseView = (TextView)  view.findViewById(R.id.almanac_yuyin_teacher_paise);
    answerView = (TextView)  view.findViewById(R.id.almanac_yuyin_teacher_answer);

    Bundle bundle = getArguments();
    // Without arguments, teacherModel stays null and the views keep their layout defaults.
    if (null != bundle) {

      teacherModel = (DailyVoiceModel) bundle.getSerializable("ext_data");
      bindTeacher(teacherModel);
    }
  }

  private void bindTeacher(DailyVoiceModel entry) {
    avatarView.setImageUrl(entry.getTeacher().getAvatar());
    nameView.setText(entry.getTeacher().getNickname());
    introView.setText(entry.getTeacher().getIntroduce());
    // A praise status of 0 picks the "no" icon, and any other value picks the "yes" icon.
    if (entry.getVoice().getPraiseStatus() == 0){
      Drawable drawable= getResources().getDrawable(R.drawable.almanac_yuyin_paise_no_small);
      // setCompoundDrawables draws using the drawable's own bounds, so without setBounds the icon
      // would have zero size.
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      praiseView.setCompoundDrawables(drawable,null,null,null);
    }else {
      Drawable drawable= getResources().getDrawable(R.drawable.almanac_yuyin_paise_yes_small);
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      praiseView.setCompoundDrawables(drawable,null,null,null);
    }

    int plays = entry.getTeacher().getPlayCount();
    int praise = entry.getTeacher().getPraiseCount();
    int answer = entry.getTeacher().getAnswers();
    // Counts above 999 are capped, so 1200 shows "999+" while 999 shows "999". The praise view
    // shows its count beside the icon set above.
    listenedView.setText((plays > 999) ? "999+" : ""+plays);
    praiseView.setText((praise > 999) ? "999+" : ""+praise);
    answerView.setText((answer > 999) ? "999+" : ""+answer);
  }


  public void showYuyinDialog(FragmentManager fm) {
    super.show(fm, "YuyinTeacherDialog");
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.almanac_yuyin_teacher_ask) {
      // Reads the nickname and, after dismiss(), the teacher id from the stored model, which
      // passes to UrlResolver under the "teacher" key to build the page address.
      VoiceAnalytics.onVoiceMasterAsk(getActivity(), teacherModel.getTeacher().getNickname());
      // 窗口消失
      dismiss();
      WebNavigator.openWebUrlInContext((Context) getActivity(),UrlResolver.getUrl(getActivity(),"teacher",teacherModel.getTeacher().getTid()));
    }
  }
}
