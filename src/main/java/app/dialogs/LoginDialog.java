/*
 * Collects an e-mail and password and hands them to a Listener, in either login or register mode.
 * The switch label toggles registerMode, and updateMode rewrites the button text and shows or
 * hides the confirm row. show always starts in login mode. This class only checks the fields and
 * passes the credentials on.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormero.drumpad.R;

import app.storage.Toaster;

public class LoginDialog {
    public interface Listener {
        void onLogin(String mail, String password);
        void onRegister(String mail, String password);
    }
    private Listener listener;

    private Dialog dialog;
    private EditText mailBox;
    private EditText passwordBox;
    private EditText confirmBox;
    private View confirmRow;
    private Button actionButton;
    private TextView switchLabel;
    private boolean registerMode;
    private Toaster messages;

    public LoginDialog(Context context, Toaster toaster) {
        messages = toaster;

        dialog = new Dialog(context, R.style.DialogStyle);
        View view = View.inflate(context, R.layout.login_panel, null);

        int dialogWidth = (int)(context.getResources().getDisplayMetrics().density * 330);
        dialog.addContentView(view, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        mailBox = view.findViewById(R.id.mailBox);
        passwordBox = view.findViewById(R.id.passwordBox);
        confirmBox = view.findViewById(R.id.confirmPswdBox);
        confirmRow = view.findViewById(R.id.confirmPswdBoxRow);

        actionButton = view.findViewById(R.id.loginButton);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mail = mailBox.getText().toString();
                String password = passwordBox.getText().toString();

                // Both fields must be non-empty; otherwise a short toast is shown and the dialog
                // stays open.
                if (mail.equals("") || password.equals("")) {
                    messages.showShort(R.string.field_empty);

                } else if (registerMode) {
                    String confirm = confirmBox.getText().toString();
                    // Register mode also requires the confirm field to match exactly; on a
                    // mismatch a toast is shown and the dialog stays open.
                    if (confirm.equals(password)) {
                        // The dialog closes before the listener runs, and it closes even when no
                        // listener is set.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onRegister(mail, password);
                        }

                    } else {
                        messages.showShort(R.string.confirm_password_failed);
                    }

                } else {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onLogin(mail, password);
                    }
                }
            }
        });

        switchLabel = view.findViewById(R.id.loginSwitchLabel);
        switchLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerMode = !registerMode;
                updateMode();
            }
        });
    }

    public void show() {
        // Reset on each show, so a dialog closed in register mode reopens for login.
        registerMode = false;
        updateMode();
        dialog.show();
    }

    private void updateMode() {
        if (registerMode) {
            confirmRow.setVisibility(View.VISIBLE);
            // The switch label always names the other mode, so in register mode it offers login.
            actionButton.setText(R.string.register);
            switchLabel.setText(R.string.login);

        } else {
            confirmRow.setVisibility(View.GONE);
            actionButton.setText(R.string.login);
            switchLabel.setText(R.string.register);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
