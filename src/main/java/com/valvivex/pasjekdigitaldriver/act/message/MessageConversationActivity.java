/*
 * Prefills the message box from an extra. On send it POSTs the text to URL_MESSAGE_SEND, together
 * with sender, receiver and admin-flag values. Only the content is editable; every other parameter
 * is copied unchanged from the launch intent.
 */
package com.valvivex.pasjekdigitaldriver.act.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsExtras;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsUrl;
import com.valvivex.pasjekdigitaldriver.helper.utility.CustomColor;
import com.valvivex.pasjekdigitaldriver.helper.utility.RequestsGlobal;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes a message to the receiver named in the extras, prefilled with the given content.
 */
public class MessageConversationActivity extends AppCompatActivity {

    /**
     * Tag for the POST request.
     */
    private static final String TAG_SEND_MESSAGE = "send_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_conversation);
        final Intent intent = getIntent();
        final EditText content = findViewById(R.id.message_content);
        // A missing content extra leaves the box empty.
        content.setText(intent.getStringExtra(ConstantsExtras.EXTRA_SELECTED_MESSAGE_CONTENT));
        Button sendButton = findViewById(R.id.send_button);
        CustomColor.changeBackgroundColor(this, sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("content", content.getText().toString());
                // Missing int extras are sent as "0".
                params.put("from_type", String.valueOf(intent.getIntExtra(ConstantsExtras.EXTRA_SELECTED_MESSAGE_FROM_TYPE, 0)));
                // String.valueOf turns a missing view id into the text "null", so the key is still
                // sent rather than left out.
                params.put("from_view_uid", String.valueOf(intent.getStringExtra(ConstantsExtras.EXTRA_SELECTED_MESSAGE_FROM_VIEW_ID)));
                params.put("to_type", String.valueOf(intent.getIntExtra(ConstantsExtras.EXTRA_SELECTED_MESSAGE_TO_TYPE, 0)));
                params.put("to_view_uid", String.valueOf(intent.getStringExtra(ConstantsExtras.EXTRA_SELECTED_MESSAGE_TO_VIEW_ID)));
                // The admin flag is forwarded as given; a missing extra sends "0".
                params.put("admin_flag", String.valueOf(intent.getIntExtra(ConstantsExtras.EXTRA_SELECTED_MESSAGE_ADMIN_FLAG, 0)));
                RequestsGlobal.sendAndFinish(MessageConversationActivity.this, Request.Method.POST, ConstantsUrl.URL_MESSAGE_SEND, params, TAG_SEND_MESSAGE);
            }
        });
    }
}
