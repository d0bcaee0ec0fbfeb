/*
 * Sends add-support and cancel-support requests for three kinds of target (news items, info
 * comments and replies) and shows the server's answer on a count TextView. Each of the six static
 * methods checks that the current user has a username, builds a GET URL whose Action and id
 * parameters differ per method, wraps it in a SupportRequest and sends it through a new
 * RequestManager. All six success callbacks apply the same update: on status "success" they set
 * the count text, store is_support as a Boolean tag and switch the left icon between like_red and
 * like_stroke_black. Failure callbacks are empty.
 */
package app.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import app.net.UserInfo;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;

public class SupportActions {
    /**
     * Adds the user's support to the news item newsId. The callback writes into num as captured
     * here, whatever that view shows by the time the response comes back.
     */
    public static void addSupport(final Context context, final TextView num , int newsId) {
        final UserInfo user = BloodApp.getInstance().getCCUser();
        // TextUtils.isEmpty treats both null and "" as not signed in. In that case
        // NV.startActivity receives the login activity class and the method returns before any
        // request is built.
        if (TextUtils.isEmpty(user.Username)) {
            NV.startActivity(context, CChongLoginActivity40.class);
            return;
        }

        // The username and id are appended to the query as they are, so with username u1 and
        // newsId 42 the request carries Action=addSupport, username=u1 and news_id=42.
        final SupportRequest mRequest = new SupportRequest(  "http://www.health-service.example/api/do_hot.php?Action=addSupport&username="+(user.Username)+"&news_id="+newsId,new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest r, BaseApiRequest.Result obj) {
                // The whole success path sits in one try block, so a failed cast, a null field or
                // a missing drawable is only printed and leaves the view partly or wholly
                // unchanged.
                try {
                    SupportRequest.SupportResult data = (SupportRequest.SupportResult) obj.getData();
                    // Comparing through "success".equals means a null status skips the update. For
                    // example, {"status":"success","support_num":"12","is_support":true} shows 12
                    // with the red icon, while any other status leaves text, tag and icon
                    // untouched.
                    if ("success".equals(data.status)) {
                        // support_num is a String, so the CharSequence overload of setText is
                        // used; an int here would select the resource-id overload instead.
                        num.setText(data.support_num);
                        // The tag keeps the current support state of the view
                        num.setTag(Boolean.valueOf(data.is_support));

                        if (data.is_support) {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.like_red);
                            // setCompoundDrawables draws with whatever bounds the drawable already
                            // has and does not set them itself. The bounds are therefore set to
                            // the drawable's minimum size first, because a drawable with empty
                            // bounds draws at zero size.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            // Only the left slot is filled; the nulls for top, right and bottom
                            // clear any drawables that were there.
                            num.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.like_stroke_black);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            num.setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest r, Exception ex) {
            }
        });

        // A new RequestManager tied to the caller's context is made for every call, and the
        // outcome reaches the view only through the callback above.
        RequestManager rm = new RequestManager(context);
        rm.sendOperation(mRequest);
    }

    /**
     * Follows the same flow as addSupport, but targets an info comment: it sends
     * Action=addSupportInfoComment with the id as info_comment_id.
     */
    public static void addSupportInfoComment(final Context context, final TextView num , int infoCommentId) {
        final UserInfo user = BloodApp.getInstance().getCCUser();
        if (TextUtils.isEmpty(user.Username)) {
            NV.startActivity(context, CChongLoginActivity40.class);
            return;
        }

        final SupportRequest mRequest = new SupportRequest(  "http://www.health-service.example/api/do_hot.php?Action=addSupportInfoComment&username="+(user.Username)+"&info_comment_id="+infoCommentId,new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest r, BaseApiRequest.Result obj) {
                try {
                    SupportRequest.SupportResult data = (SupportRequest.SupportResult) obj.getData();
                    // The response is handled exactly as in addSupport, so any change to how the
                    // view is updated has to be made in all six copies.
                    if ("success".equals(data.status)) {
                        num.setText(data.support_num);
                        num.setTag(Boolean.valueOf(data.is_support));

                        if (data.is_support) {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.like_red);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            num.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.like_stroke_black);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            num.setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest r, Exception ex) {
            }
        });

        RequestManager rm = new RequestManager(context);
        rm.sendOperation(mRequest);
    }

    /**
     * Adds support to a reply; the id goes out as reply_id with Action=addSupportReply.
     */
    public static void addSupportReply(final Context context, final TextView num , int replyId) {
        final UserInfo user = BloodApp.getInstance().getCCUser();
        if (TextUtils.isEmpty(user.Username)) {
            NV.startActivity(context, CChongLoginActivity40.class);
            return;
        }

        final SupportRequest mRequest = new SupportRequest(  "http://www.health-service.example/api/do_hot.php?Action=addSupportReply&username="+(user.Username)+"&reply_id="+replyId,new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest r, BaseApiRequest.Result obj) {
                try {
                    SupportRequest.SupportResult data = (SupportRequest.SupportResult) obj.getData();
                    if ("success".equals(data.status)) {
                        num.setText(data.support_num);
                        num.setTag(Boolean.valueOf(data.is_support));

                        if (data.is_support) {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.like_red);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            num.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.like_stroke_black);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            num.setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest r, Exception ex) {
            }
        });

        RequestManager rm = new RequestManager(context);
        rm.sendOperation(mRequest);
    }

    /**
     * Withdraws support for the news item newsId through Action=cancelSupport.
     */
    public static void cancelSupport(final Context context, final TextView num , int newsId) {
        final UserInfo user = BloodApp.getInstance().getCCUser();
        if (TextUtils.isEmpty(user.Username)) {
            NV.startActivity(context, CChongLoginActivity40.class);
            return;
        }

        final SupportRequest mRequest = new SupportRequest(  "http://www.health-service.example/api/do_hot.php?Action=cancelSupport&username="+(user.Username)+"&news_id="+newsId,new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest r, BaseApiRequest.Result obj) {
                try {
                    SupportRequest.SupportResult data = (SupportRequest.SupportResult) obj.getData();
                    // The view follows the server's is_support instead of being forced to false,
                    // so if the server still reports true, the red icon and a TRUE tag remain. For
                    // {"status":"success","support_num":"11","is_support":false}, the text becomes
                    // 11 with the like_stroke_black icon.
                    if ("success".equals(data.status)) {
                        num.setText(data.support_num);
                        num.setTag(Boolean.valueOf(data.is_support));

                        if (data.is_support) {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.like_red);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            num.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.like_stroke_black);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            num.setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest r, Exception ex) {
            }
        });

        RequestManager rm = new RequestManager(context);
        rm.sendOperation(mRequest);
    }

    /**
     * Withdraws support for an info comment, sending Action=cancelSupportInfoComment with
     * info_comment_id.
     */
    public static void cancelSupportInfoComment(final Context context, final TextView num , int infoCommentId) {
        final UserInfo user = BloodApp.getInstance().getCCUser();
        if (TextUtils.isEmpty(user.Username)) {
            NV.startActivity(context, CChongLoginActivity40.class);
            return;
        }

        final SupportRequest mRequest = new SupportRequest(  "http://www.health-service.example/api/do_hot.php?Action=cancelSupportInfoComment&username="+(user.Username)+"&info_comment_id="+infoCommentId,new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest r, BaseApiRequest.Result obj) {
                try {
                    SupportRequest.SupportResult data = (SupportRequest.SupportResult) obj.getData();
                    // As in the other five methods, only a status of exactly "success"
                    // (case-sensitive) lets the response reach the view.
                    if ("success".equals(data.status)) {
                        num.setText(data.support_num);
                        num.setTag(Boolean.valueOf(data.is_support));

                        if (data.is_support) {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.like_red);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            num.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.like_stroke_black);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            num.setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest r, Exception ex) {
            }
        });

        RequestManager rm = new RequestManager(context);
        rm.sendOperation(mRequest);
    }

    /**
     * Withdraws support for a reply, sending Action=cancelSupportReply with reply_id.
     */
    public static void cancelSupportReply(final Context context, final TextView num , int replyId) {
        final UserInfo user = BloodApp.getInstance().getCCUser();
        if (TextUtils.isEmpty(user.Username)) {
            NV.startActivity(context, CChongLoginActivity40.class);
            return;
        }

        final SupportRequest mRequest = new SupportRequest(  "http://www.health-service.example/api/do_hot.php?Action=cancelSupportReply&username="+(user.Username)+"&reply_id="+replyId,new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest r, BaseApiRequest.Result obj) {
                try {
                    SupportRequest.SupportResult data = (SupportRequest.SupportResult) obj.getData();
                    if ("success".equals(data.status)) {
                        num.setText(data.support_num);
                        // After a successful response the tag always becomes a Boolean, whatever
                        // it held before.
                        num.setTag(Boolean.valueOf(data.is_support));

                        if (data.is_support) {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.like_red);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            num.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.like_stroke_black);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            num.setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With an empty failure callback, network or parse errors leave num showing its
            // previous count and icon.
            @Override
            public void operationExecutedFailed(BaseApiRequest r, Exception ex) {
            }
        });

        RequestManager rm = new RequestManager(context);
        rm.sendOperation(mRequest);
    }


}
