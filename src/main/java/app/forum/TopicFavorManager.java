/*
 * Toggles whether a topic is favored (liked). toggleFavor sends a TopicFavorRequest, shows a toast
 * with the outcome and, on success, calls the registered listener with 1 for favor or -1 for
 * cancel. One shared instance is kept in a static field, and it keeps the context from the first
 * getInstance call while ignoring any later one. setOnFavorSuccessListener has to run before a
 * successful reply arrives, because the callback calls the listener directly.
 */
package app.forum;

import android.content.Context;
import android.widget.Toast;

import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;

public class TopicFavorManager {
    public static TopicFavorManager mTopicFavorManager;
    public FavorSuccessListener successListener;
    public Context mContext;

    public TopicFavorManager(Context context) {
        mContext = context;
    }

    public static TopicFavorManager getInstance(Context context) {
        if (null == mTopicFavorManager) {
            mTopicFavorManager = new TopicFavorManager(context);
        }
        return mTopicFavorManager;
    }


    public void setOnFavorSuccessListener(FavorSuccessListener listener) {
        successListener = listener;
    }

    public interface FavorSuccessListener {
        /**
         * @param favorFlag, -1 = cancel favor, 1 = favor.
         */
        public void onTopicFavorSuccess(int favorFlag);
    }

    public void toggleFavor(int topicId, final boolean favor) {
        // The boolean is sent as 1 or 0, but the listener is later given 1 or -1.
        TopicFavorRequest request = new TopicFavorRequest(topicId, favor == true ? 1 : 0, new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
                Toast.makeText(mContext, "暂时无法获取服务", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result obj) {
                FavorResponse response = (FavorResponse) obj.getData();
                // When succeed is false, the server's msg is shown and the method returns, so the
                // listener hears only of successes.
                if (!response.isSuccess) {
                    Toast.makeText(mContext, response.msg, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (favor == true) {
                    Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "取消赞成功", Toast.LENGTH_SHORT).show();
                }

                successListener.onTopicFavorSuccess(favor == true ? 1 : -1);
            }
        });

        // A new RequestManager is created for each toggle.
        RequestManager requestManager= new RequestManager(mContext);
        requestManager.sendOperation(request);
    }

}
