/*
 * Hosts the customer-service chat screen. When its view is created it logs the current user into
 * the chat client, or, if a login already exists, goes straight to opening the chat through a
 * camera and microphone permission check. Login failures reach a Handler as message codes: 1112
 * registers the user's chat account through the app server and then logs in again, while 1111
 * tries a client-side registration and shows a dialog that offers to reconnect. openChat adds a
 * chat fragment to an activity container and sets a static flag. A header menu shows and hides an
 * overlay with scale animations, and a background thread caches the robot greeting after login.
 */
package com.daltevia.ajx.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.helpdesk.callback.Callback;
import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.app.AppConfig;
import com.daltevia.ajx.app.UserHelper;
import com.daltevia.ajx.net.RestClient;
import com.daltevia.ajx.net.SignUtil;
import com.daltevia.ajx.net.model.User;
import com.daltevia.ajx.net.response.Response;
import com.daltevia.ajx.ui.HuanXin.helper.Constant;
import com.daltevia.ajx.ui.HuanXin.helper.HXHelper;
import com.daltevia.ajx.ui.HuanXin.ui.CustomChatFragment;
import com.daltevia.ajx.ui.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;
import com.wonderkiln.camerakit.utils.DateUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

// 服务界面
@RuntimePermissions
public class ServiceFragment extends BaseFragment {
    /**
     * Null until openChat has run, so until then a clear_msg click does nothing.
     */
    CustomChatFragment chatFragment;
    @InjectView(R.id.action_return)
    LinearLayout actionReturn;
    @InjectView(R.id.title_homepage)
    TextView title;
    @InjectView(R.id.rootView)
    FrameLayout rootView;
    @InjectView(R.id.clear_msg)
    LinearLayout clearMsg;
    protected Bundle fragmentArgs;
    private String toChatUsername;
    /**
     * Static, so it is shared by every instance; only openChat sets it, and no method here sets it
     * back to false.
     */
    public static boolean isLoginService = false;// 是否已登录客服对话

    /**
     * Built with no looper argument, so it runs on the looper of the thread that creates the
     * fragment; the login error callback posts here instead of working on the callback's own
     * thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Code 1111 starts a client-side registration with the same cellphone and password,
            // and only logs its result. The error dialog is shown right away and does not wait for
            // that registration to finish.
            if (msg.what == 1111) {
                ChatClient.getInstance().register(UserHelper.getCurrentUser().cellphone, AppConfig.serviceChatPassword, new com.hyphenate.helpdesk.callback.Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d("-------", "ChatClient--register---onSuccess");
                    }

                    @Override
                    public void onError(int code, String error) {
                        Log.d("-------", "ChatClient--register---onError--"+error);
                    }

                    @Override
                    public void onProgress(int progress, String status) {}
                });
                hxLoginErrorDialog(msg.obj.toString());
            } else if (msg.what == 1112) {
                // Code 1112 registers through the app server instead, and that path calls hxLogin
                // again when it succeeds.
                setUserHxNumber();
            }

        };
    };

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        ButterKnife.inject(this,view);
        title.getPaint().setFakeBoldText(true);
        // Binds the same IM number that openChat later passes to the chat fragment as its service
        // number.
        ChatManager.getInstance().bindChat("YOUR_KEFU_IM_NUMBER");
        checkLogin();
        return view;
    }

    @OnClick({R.id.action_return, R.id.clear_msg, R.id.action_more, R.id.rootView})
    public void onClick(View v) {
        // Four views share this one handler, so the view id selects the action.
        if (v.getId() == R.id.action_return) {
            getActivity().finish();
        } else if (v.getId() == R.id.clear_msg) {
            if (chatFragment != null) {
                chatFragment.showAlertDialog();
            }
        } else if (v.getId() == R.id.action_more){
            // Makes the overlay visible first, then grows the clearMsg menu from zero to full size
            // around a pivot at 80% of its width on its top edge, so it unfolds from near the top
            // right.
            rootView.setVisibility(View.VISIBLE);
            ScaleAnimation zoomInSa = new ScaleAnimation(0, 1, 0, 1,
                    Animation.RELATIVE_TO_SELF,0.8f, Animation.RELATIVE_TO_SELF, 0.0f);
            zoomInSa.setDuration(300);
            // Keeps the final scale once the 300 ms run ends; without it the menu would jump back
            // to its unanimated size.
            zoomInSa.setFillAfter(true);
            clearMsg.startAnimation(zoomInSa);
        }else if (v.getId() == R.id.rootView){
            // A tap on the overlay shrinks the menu toward the same pivot. The overlay is hidden
            // only in onAnimationEnd, so the menu stays on screen while it shrinks.
            ScaleAnimation zoomOutSa = new ScaleAnimation(1, 0, 1, 0,
                    Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.0f);
            zoomOutSa.setDuration(300);
            zoomOutSa.setFillAfter(true);
            zoomOutSa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    rootView.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            clearMsg.startAnimation(zoomOutSa);
        }
    }

    @Override public void onResume() {super.onResume();}

    public void hideBack() {
        // actionReturn is null before onCreateView has injected the views, and the call does
        // nothing then.
        if (actionReturn != null) {
            actionReturn.setVisibility(View.GONE);
        }
    }

    public void checkLogin() {
        // A login that the client already holds is reused, so no new login is made and only the
        // permission check remains.
        if (!ChatClient.getInstance().isLoggedInBefore()) {
            hxLogin();
        } else {
            ServiceFragmentPermissionsDispatcher.openChatWithCheck(this);
        }
    }

    public void hxLogin() {
        if (ChatClient.getInstance() != null && ChatClient.getInstance().chatManager() != null) {
            ChatClient.getInstance().login(
                    UserHelper.getCurrentUser().cellphone, AppConfig.serviceChatPassword, new Callback() {
                        @Override
                        public void onSuccess() {
                            // On success: fetch the robot greeting in the background, close the
                            // progress dialog, open the chat through the permission check, and
                            // record an analytics event.
                            getRobotWelcomeMsg();
                            ServiceFragment.super.dismissProgressDialog();
                            ServiceFragmentPermissionsDispatcher.openChatWithCheck(ServiceFragment.this);// 登录唤醒聊天界面
                            MobclickAgent.onEvent(getActivity(), "um_function_services");
                        }

                        @Override
                        public void onProgress(int progress, String status) {}

                        @Override
                        public void onError(int i, String s) {// 连接失败则注册
                            // Maps the error code to a handler message. For -1003 the message is
                            // 1111 with the network-check text. For -1005 it is 1112, and it keeps
                            // the client's own error text, which the 1112 branch ignores. Any
                            // other code gives 1111 with the generic connect-failure text.
                            Message msg = Message.obtain();
                            if (i == -1003) {
                                msg.what = 1111;
                                s = AJXApp.CONTEXT.getString(R.string.msg_check_network);
                            } else if (i == -1005) {// 使用userid注册登录一次 不弹对话框
                                msg.what = 1112;
                            } else {
                                s = AJXApp.CONTEXT.getString(R.string.connect_service_failure);
                                msg.what = 1111;
                            }
                            msg.obj = s;
                            handler.sendMessage(msg);
                        }
                    });
        }
    }

    public void hxLoginErrorDialog(String s) {
        // If building or showing the dialog throws, for example with no attached activity, a toast
        // shows the failure text plus a retry prompt instead.
        try {
            super.dismissProgressDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(s);
            // Not cancelable, so the user has to pick reconnect, which runs hxLogin again and can
            // come back here, or cancel, which only closes the dialog.
            builder.setCancelable(false);
            builder.setPositiveButton(
                    AJXApp.CONTEXT.getString(R.string.again_connect),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            hxLogin();
                        }
                    });
            builder.setNegativeButton(AJXApp.CONTEXT.getString(R.string.cancel), null);
            builder.show();
        } catch (Exception e) {
            toast(AJXApp.CONTEXT.getString(R.string.connect_service_failure) + "请重试!");
        }
    }

    public void setUserHxNumber() {
        User user = UserHelper.getCurrentUser();
        // The same timestamp goes into both the signature and the request, next to the userid it
        // signs.
        String timestamp = DateUtil.getCurrentTime();
        String sign = new SignUtil.SignBuilder().put("userid", user.userid)
                .put("timestamp", timestamp)
                .build();
        RestClient.getInstance()
                .provideApi()
                .requestRegisterHX(user.userid, timestamp, sign)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response res) {
                        dismissProgressDialog();
                        // Success needs ret 0 and msg exactly "OK". Then a fresh login attempt
                        // follows; any other reply shows the server's msg as a toast.
                        if (res.ret == 0 && res.msg.equals("OK")) {
                            ServiceFragment.super.dismissProgressDialog();
                            hxLogin();// 注册成功后登录
                        } else {
                            ServiceFragment.super.dismissProgressDialog();
                            toast(res.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request or a failed reply closes the progress dialog and shows
                        // the generic server-error toast.
                        ServiceFragment.super.dismissProgressDialog();
                        toast(AJXApp.CONTEXT.getString(R.string.server_error));
                    }
                });
    }

    public boolean isLoginService() {
        return isLoginService;
    }

    @NeedsPermission({ Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO })
    void openChat() {
        try {
            // With no attached activity nothing happens, and isLoginService keeps its old value.
            if (getActivity() != null) {
                toChatUsername = "YOUR_KEFU_IM_NUMBER";
                chatFragment = new CustomChatFragment();
                // The chat fragment gets this fragment's own arguments, or a new bundle when there
                // are none, with the service number and visitor info added.
                fragmentArgs = getArguments();
                if (fragmentArgs == null) {
                    fragmentArgs = new Bundle();
                }
                fragmentArgs.putString("extra_service_im_number", toChatUsername);
                fragmentArgs.putParcelable("extra_visitor_info", HXHelper.getInstance().getVisitorInfo());
                chatFragment.setArguments(fragmentArgs);
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.service_container2, chatFragment)
                        .commitAllowingStateLoss();
                // Reached only when the transaction was committed without an exception.
                isLoginService = true;
            }
        } catch (Exception e) {}
    }

    @OnNeverAskAgain({ Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO })
    void onChatNeverAskAgain() {
        // Tells the user to allow microphone and camera in the system app-permission settings,
        // since the app can no longer ask.
        toast("请在手机“设置-应用程序权限管理-选择爱零工”允许启动（麦克风和摄像头）或（录音和拍照");
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                     @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can open the chat or report a permanent denial.
        ServiceFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void getRobotWelcomeMsg() {
        // The greeting request does network I/O, which Android does not allow on the main thread,
        // so it runs on its own thread.
        new Thread(new Runnable() {
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(AppConfig.serviceChatHost + "/v1/Tenants/"
                        + Constant.DEFAULT_TENANT_ID + "/robots/visitor/greetings/app");
                HttpResponse response;
                try {
                    response = httpClient.execute(httpGet);
                    // Only a 200 reply is parsed. Type 0 stores greetingText as it is. Type 1
                    // turns &quot; entities into quotes, so &quot;ext&quot; becomes "ext", parses
                    // the result as JSON and stores its ext.msgtype object as a string. Any other
                    // type stores nothing.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String rev = EntityUtils.toString(response.getEntity());
                        JSONObject obj = new JSONObject(rev);
                        int type = obj.getInt("greetingTextType");
                        String rob_welcome = obj.getString("greetingText");
                        if (type == 0) {
                            AJXApp.PREF.saveRobot(rob_welcome);
                        } else if (type == 1) {
                            String str = rob_welcome.replaceAll("&quot;", "\"");
                            JSONObject msgtype =
                                    new JSONObject(str).getJSONObject("ext").getJSONObject("msgtype");
                            AJXApp.PREF.saveRobot(msgtype.toString());
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Runs on every path, including parse errors, so each thread's client
                    // connections are released.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }).start();
    }
}
