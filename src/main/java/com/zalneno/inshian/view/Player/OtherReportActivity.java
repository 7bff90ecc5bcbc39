/*
 * Lets the user file a report against the video passed in the "VideoInfo" extra. onClick sends the
 * typed text for right_tv, or finishes for imgbtn_left. reportfilm sends it as a METHOD_REPORT
 * request with category 3 when a session exists. A SERVER_OK reply sets RESULT_OK and closes the
 * screen, so the caller can tell that the report was accepted.
 */
package com.zalneno.inshian.view.Player;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalneno.inshian.R;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCVideoInfo;
import com.zalneno.inshian.task.SoapAsyncTask;
import com.zalneno.inshian.task.SoapAsyncTask.MNameValuePair;
import com.zalneno.inshian.task.SoapAsyncTask.OnTaskListener;
import com.zalneno.inshian.task.SoapAsyncTask.TaskMessage;
import com.zalneno.inshian.utils.Constants.SoapRequestInfo;
import com.zalneno.inshian.utils.Constants.SoapReturnCode;
import com.zalneno.inshian.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class OtherReportActivity extends FragmentActivity implements OnClickListener, OnTaskListener {

    /**
     * Video being reported; only its ID is sent.
     */
    private VDCVideoInfo vDCVideoInfo;
    @ViewInject(R.id.suggestion_et)
    private EditText suggestionEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_report);
        // Fills the @ViewInject fields; it must follow setContentView so the annotated views
        // exist.
        ViewUtils.inject(this);
        vDCVideoInfo = (VDCVideoInfo) getIntent().getSerializableExtra("VideoInfo");

        findViewById(R.id.nav_bar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 提交举报内容
            case R.id.right_tv: {

                // 举报分类
                String content = suggestionEt.getText().toString();
                // Only an exactly empty text is refused; text made only of spaces is still sent.
                if (!content.equals(""))
                    reportfilm(3, content);
                else
                    Toast.makeText(this, "请填写举报内容", Toast.LENGTH_SHORT).show();
                break;
            }

        // 取消举报
            case R.id.imgbtn_left: {
                finish();
                break;
            }

        }

    }

    /**
     * Without a session nothing is sent and the user is only told to log in, so no reply will
     * come.
     */
    private void reportfilm(int cat, String remark) {
        boolean hasSession = InShianManager.getInstance().getVDCSession() != null;
        if (hasSession) {
            List<MNameValuePair> list = new ArrayList<MNameValuePair>();
            list.add(new MNameValuePair("in", InShianManager.getInstance().getVDCSession(), true));
            list.add(new MNameValuePair("nVideoID", String.valueOf(vDCVideoInfo.getnVideoID())));
            list.add(new MNameValuePair("nCategory", cat));
            list.add(new MNameValuePair("pszRemark", remark));
            // No TaskMessage is passed because the reply handler never reads msg.
            SoapAsyncTask.request(null, SoapRequestInfo.METHOD_REPORT, this, list.toArray(new MNameValuePair[] {}));
        } else {
            Toast.makeText(OtherReportActivity.this, "请登录后举报", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSoapPreExecute(TaskMessage msg, SoapRequestInfo action) {

    }

    @Override
    public void onSoapPostExecute(TaskMessage msg, SoapRequestInfo action, SoapReturnCode resultCode, SoapObject result) {
        // Any code other than SERVER_OK leaves the screen open with the text intact, so the user
        // can submit again.
        NetworkUtil.deal_returnCode(resultCode);
        if (resultCode == SoapReturnCode.SERVER_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
