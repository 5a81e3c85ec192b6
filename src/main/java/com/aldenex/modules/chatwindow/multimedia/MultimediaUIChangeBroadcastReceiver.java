package com.aldenex.modules.chatwindow.multimedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.aldenex.crosscutting.data.MessageDTO;
import com.aldenex.modules.chatwindow.ChatViewActivity;

import app.core.OnChatItemClickListener;

/**
 * This broadcast receiver forwards multimedia related UI updates to the chat view.
 */
public class MultimediaUIChangeBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "MMUpdateUIReceiver";

    private final Context context;
    private final OnChatItemClickListener listener;

    /**
     * The context must implement OnChatItemClickListener, otherwise construction throws
     * ClassCastException.
     */
    public MultimediaUIChangeBroadcastReceiver(Context context) {
        this.context = context;
        this.listener = (OnChatItemClickListener) context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");
        handleIntent(intent);
    }

    /**
     * Passes the received broadcast on to the chat view activity or the listener.
     *
     * @param intent
     */
    private void handleIntent(Intent intent) {
        // The intent must carry an action, otherwise getAction() is null and equals throws. The
        // first two actions are acted on only when context is a ChatViewActivity. The third goes
        // to the listener for any context.
        if (intent != null && intent.getAction().equals("com.aldenex.xmpp.ACTION_MULTIMEDIA_UPDATE_UI_BROADCAST") && (context instanceof ChatViewActivity)) {
            Log.d(TAG, "sending UI change to chatview activity");
            //Check the type and take action
            if (intent.getExtras().getInt("type") == 500001) {
                MessageDTO message = intent.getParcelableExtra("message_dto");
                ((ChatViewActivity) context).onMessageUpdated(message);
            } else if (intent.getExtras().getInt("type") == 500009) {

                // The error toast is shown before the list refresh.
                int errorCode = intent.getIntExtra("error_code", 0);
                ((ChatViewActivity) context).showErrorToast(errorCode);
                //Refresh the list
                ((ChatViewActivity) context).refreshMessageList();
            } else {
                ((ChatViewActivity) context).refreshMessageList();
            }
        } else if (intent != null && intent.getAction().equals("com.aldenex.xmpp.ACTION_NOTIFY_DATA_SET_CHANGED") && (context instanceof ChatViewActivity)) {
            // The data behind the list changed (a thumbnail arrived, a message was stored).
            ((ChatViewActivity) context).refreshMessageList();
        } else if (intent != null && intent.getAction().equals("com.aldenex.xmpp.ACTION_NOTIFY_DATA_SET_CHANGED_FOR_MESSAGES")) {
            // Absent extras default to time 0, mime type 2 and null GUID and path.
            listener.onMessageRemoved(intent.getLongExtra("MESSAGE_CREATED_TIME", 0l), intent.getStringExtra("MESSAGE_GUID"), intent.getIntExtra("MESSAGE_MIME_TYPE", 2), intent.getStringExtra("MESSAGE_FILE_PATH"));
        }

    }
}
