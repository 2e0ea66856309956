/*
 * A form for naming and adding a new room. A text watcher compares each edit with the text from
 * just before it. When a single edit inserts two or more characters and
 * PatternUtils.checkExpression accepts them, it puts back the old text and shows a toast. The
 * top-bar save action trims the name, rejects an empty one, then calls RoomManager.addRoom behind
 * a progress dialog and closes the screen once that succeeds.
 */
package com.calsalio.room.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.PatternUtils;
import com.calsalio.device.R;
import com.calsalio.room.data.RoomManager;

/**
 * The three private fields hold the state shared by beforeTextChanged and onTextChanged for the
 * edit that is in progress.
 */
public class AddRoomActivity extends BaseActivityWithProxyAndEventBus {
    CommonTopBar topBar;
    DefaultEditText editText;
    private int cursorPosition;
    /**
     * Set only while the watcher's own setText is running, so that the change it causes is neither
     * captured nor checked.
     */
    private boolean skipNextChange;
    private String previousText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        editText = (DefaultEditText) findViewById(R.id.editText_AddRoom);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captures the cursor and the text before the edit so that onTextChanged can find
                // the inserted characters and restore the old text.
                if (!skipNextChange) {
                    cursorPosition = editText.getSelectionEnd();
                    previousText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!skipNextChange) {
                    // Only insertions of two or more characters are checked: before == 0 means
                    // nothing was replaced. For example, pasting two characters with the cursor at
                    // 3 checks s[3..5).
                    if (before == 0 && count >= 2 && PatternUtils.checkExpression(s.subSequence(cursorPosition, cursorPosition+count).toString())) {
                        // The flag is set before setText because setText fires this watcher again;
                        // that nested onTextChanged takes the else branch and clears the flag.
                        skipNextChange = true;
                        editText.setText(previousText);
                        editText.setSelection(previousText.length());
                        editText.invalidate();
                        CommonToast.showShortToast(mContext, getString(R.string.room_name_cannot_input_expression));
                    }
                } else
                    skipNextChange = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        topBar.setUpTextOption(-1, getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newRoomName = editText.getText().toString().trim();
                if (TextUtils.isEmpty(newRoomName)) {
                    Toast.makeText(AddRoomActivity.this, getResources().getString(R.string.room_name_not_null), Toast
                            .LENGTH_SHORT).show();
                } else {
                    showDialog(getString(R.string.device_room_adding));
                    // The trailing null and -1 arguments go to RoomManager.addRoom as they are;
                    // the screen closes only on success, so a failed add keeps the typed name for
                    // a retry.
                    RoomManager.getInstance().addRoom(new ICallback<String>() {
                        @Override
                        public void onSuccess(String msg, int resultCode) {
                            hideDialog();
                            AddRoomActivity.this.finish();
                        }

                        @Override
                        public void onFailure(int errorCode, String msg, int resultCode) {
                            hideDialog();
                            Toast.makeText(AddRoomActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }, newRoomName, null, -1);
                }
            }
        });
        topBar.setTitle(getString(R.string.add_location));
        topBar.setUpNavigateMode();
    }

    @Override
    public void onContentChanged() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, AddRoomActivity.class));
    }
}
