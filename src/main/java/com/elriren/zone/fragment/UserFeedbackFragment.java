/*
 * Collects a problem description, optional contact text and pictures, then posts them with device
 * and app details as one request. A text watcher keeps the length counter current and enables the
 * commit button only while the description is non-empty. Pictures reach the adapter from
 * onActivityResult through Bimp.selectedPics. commit compresses every adapter picture into
 * filesMap inside an Rx stream, and its single onNext starts uploadFeedBackInfo. The upload
 * callbacks end that stream through mEmitter, delete the compressed files and hide the progress
 * dialog, while isCommitting blocks a second compression pass until the stream finishes.
 */
package com.elriren.zone.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.melrevan.base.utils.RxLifecycle;
import com.melrevan.base.utils.SizeUtil;
import com.melrevan.base.utils.SpacingDecoration;
import com.elriren.zone.BaseLogicFragment;
import com.elriren.zone.ServiceInterface;
import com.elriren.zone.album.Bimp;
import com.elriren.zone.album.ImageHelper;
import com.elriren.zone.album.PhotoAlbumShowItemBO;
import com.elriren.zone.dialog.DialogUtil;
import com.elriren.zone.http.TCallback;
import com.elriren.zone.other.BaseParams;
import com.elriren.zone.other.FeedbackPicSelectAdapter;
import com.elriren.zone.utils.OkhttpRequestUtil;
import com.elriren.zone.view.StrokeTextView;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import welvizo.djw.com.R;

public class UserFeedbackFragment extends BaseLogicFragment {

    @BindView(R.id.feedback_problemEditTextLength)
    TextView feedbackProblemEditTextLength;
    @BindView(R.id.tv_reason)
    StrokeTextView tvReason;
    @BindView(R.id.feedback_problemEditText)
    EditText mProblemEditText;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.tv_contact)
    StrokeTextView tvContact;
    @BindView(R.id.feedback_lianXiEditText)
    EditText feedbackLianXiEditText;
    @BindView(R.id.rv_pic)
    RecyclerView rvPic;
    private FeedbackPicSelectAdapter mImageAdapter;
    private RecyclerView.AdapterDataObserver mAdapterDataObserver;
    private boolean isCommitting;
    private ProgressDialog progressDialog;

    public static UserFeedbackFragment newInstance(String url) {

        return new UserFeedbackFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed_back;
    }

    @Override
    protected void initEvent() {

        btnCommit.setBackgroundResource(R.drawable.bg_gray_xumi_zone_install_btn);
        btnCommit.setEnabled(false);
        mProblemEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length against 500, e.g. 12 typed characters show
                // "12/500"; nothing here stops typing past 500.
                feedbackProblemEditTextLength.setText(s.length() + "/500");
                // The button only looks at raw length, so whitespace-only text enables it; commit
                // then trims and rejects that case with a toast.
                btnCommit.setBackgroundResource(s.length() == 0 ? R.drawable.bg_gray_xumi_zone_install_btn : R.drawable.bg_xumi_zone_install_btn);
                btnCommit.setEnabled(s.length() != 0);
            }
        });

        // Thumbnails are laid out five per row and scroll vertically.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 5, RecyclerView.VERTICAL, false);
        rvPic.setLayoutManager(manager);

        mImageAdapter = new FeedbackPicSelectAdapter(mActivity);
        rvPic.setAdapter(mImageAdapter);
        // 11dp is converted to pixels for the gap between thumbnails.
        rvPic.addItemDecoration(new SpacingDecoration(SizeUtil.dp2px(11), 0, false));

        mImageAdapter.registerAdapterDataObserver(mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });
    }


    @OnClick({R.id.btn_commit})
    public void onViewClicked() {
        commit();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 with result 9999 is the return from the capture screen. Its item arrives as
        // the parcelable extra "capturePath" and is appended to Bimp.selectedPics. The whole list,
        // not just the new item, is then handed to the adapter.
        if (99 == requestCode) {
            if (resultCode == 9999 && data != null) {
                try {
                    // Any exception while reading the extra is printed and swallowed, so the
                    // adapter refresh below still runs.
                    PhotoAlbumShowItemBO bean = data.getParcelableExtra("capturePath");
                    if (bean != null) {
                        Bimp.selectedPics.add(bean);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Result 8888 refreshes the adapter even when the list is empty; any other result
            // refreshes it only when at least one picture is selected.
            if (resultCode == 8888 || Bimp.selectedPics.size() > 0) {
                addPhotoPathArray(Bimp.selectedPics);
            }
        }
    }


    public void addPhotoPathArray(List<PhotoAlbumShowItemBO> path) {
        // The adapter is null until initEvent has run, so a call before then is ignored.
        if (mImageAdapter == null) {
            return;
        }
        mImageAdapter.addPhotoPathArray(path);
    }


    private void commit() {
        // The trim only drives the emptiness check; uploadFeedBackInfo reads the field again and
        // sends the text untrimmed.
        String problem = mProblemEditText.getText().toString().trim();
        if (TextUtils.isEmpty(problem)) {
            ToastUtils.show("请输入问题描述");
            return;
        }

        // The dialog is created on the first commit and reused afterwards; setCancelable(false)
        // keeps the back key from closing it while work is running.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mActivity, com.melrevan.base.R.style.DialogTheme_alpha);
            View view = LayoutInflater.from(mActivity).inflate(com.melrevan.base.R.layout.loading_dialog_layout, null);
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(view);
        } else {
            progressDialog.show();
        }

        // 正在提交中
        if (isCommitting) {
            return;
        }
        // Compresses each picture into filesMap on the io scheduler; the scheduler nearest the
        // source is the one that applies. The emitter is kept in mEmitter because the stream only
        // ends when an upload callback calls onError or onComplete on it. isCommitting stays true
        // until then.
        Observable.create((ObservableOnSubscribe<TreeMap<String, File>>) emitter -> {
            this.mEmitter = emitter;

            // filesMap lives across commits, so a later commit first removes the files compressed
            // for the previous one.
            if (filesMap == null) {
                filesMap = new TreeMap<String, File>();
            } else {
                ImageHelper.deleteFile(filesMap);
            }
            // Keys are built from the index, e.g. feedback_pic[0] and feedback_pic[1]; as a
            // TreeMap orders them as strings, feedback_pic[10] sorts before feedback_pic[2].
            for (int i = 0; i < mImageAdapter.getPics().size(); i++) {
                PhotoAlbumShowItemBO bean = mImageAdapter.getPics().get(i);

                // One picture without a uri aborts the whole commit; the message reaches the toast
                // in the subscribe error handler.
                if (bean.imgUri == null) {
                    progressDialog.dismiss();
                    emitter.onError(new Throwable("发布失败！选择图片不存在"));
                    return;
                }
                // compressImage receives filesMap and the key for this picture; a false return
                // aborts exactly like a missing uri.
                boolean compressed = ImageHelper.compressImage(mActivity.getContentResolver(), bean, filesMap, "feedback_pic[" + i + "]");
                if (!compressed) {
                    progressDialog.dismiss();
                    emitter.onError(new Throwable("发布失败！处理图片错误"));
                    return;
                }
            }
            if (filesMap != null) {
                // Only one value is emitted; with no pictures an empty map is still sent, so
                // text-only feedback is uploaded too.
                mEmitter.onNext(filesMap);
            }
        }).subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> isCommitting = true)
                .doFinally(() -> isCommitting = false)
                .as(RxLifecycle.bind(this))
                .subscribe(o -> uploadFeedBackInfo()
                        , throwable -> ToastUtils.show(throwable.getMessage()));
    }

    /**
     * Set by each commit's source so the upload callbacks can finish the stream that started them.
     */
    private Emitter mEmitter;
    /**
     * Maps each picture key to its compressed file; written during compression, sent by the upload
     * and deleted in every callback.
     */
    private TreeMap<String, File> filesMap;

    private void uploadFeedBackInfo() {
        if (filesMap != null) {
            String content = mProblemEditText.getText().toString();
            String contact = feedbackLianXiEditText.getText().toString();
            // Any copy of the manufacturer inside the model string is stripped, e.g. manufacturer
            // "Abc" and model "Abc 7" give "Abc  7" with two spaces.
            String deviceModel = Build.MANUFACTURER + " " + Build.MODEL.replace(Build.MANUFACTURER, "");
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("mobile_system_version", "" + Build.VERSION.SDK_INT);
            paramMap.put("flag", 2);
            paramMap.put("feedback_type", 1);
            paramMap.put("mobile_system_version", BaseParams.SYSTEM_VER_CODE);
            paramMap.put("driver", deviceModel);
            paramMap.put("version", BaseParams.APP_CODENAME);
            paramMap.put("contact", contact);
            paramMap.put("content", content);
            // The params and the compressed files go to ServiceInterface.fb, and the response is
            // parsed as a list of strings.
            OkhttpRequestUtil.post(mActivity, ServiceInterface.fb, paramMap, filesMap, new TCallback<ArrayList<String>>(mActivity,
                    new TypeToken<ArrayList<String>>() {
                    }.getType()) {

                @Override
                public void onFaild(int errorCode, String errorMsg) {
                    ImageHelper.deleteFile(filesMap);
                    mEmitter.onError(new Throwable(errorMsg));
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    isCommitting = false;
                }

                @Override
                public void onNoData(int errorCode, String errorMsg) {
                    ImageHelper.deleteFile(filesMap);
                    mEmitter.onError(new Throwable(errorMsg));
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(ArrayList<String> result, int id) {
                    progressDialog.dismiss();

                    ImageHelper.deleteFile(filesMap);
                    if(result == null || result.isEmpty()){
                        isCommitting = false;
                    }else {
                        DialogUtil.showFeedbackDialog(mContext,result.get(0));
                        mEmitter.onComplete();
                    }
                }
            });
        } else {
            ToastUtils.show("上传出错, 请重试");
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            isCommitting = false;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAdapterDataObserver != null) {
            mImageAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        }
    }
}
