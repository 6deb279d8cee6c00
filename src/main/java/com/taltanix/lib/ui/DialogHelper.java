/*
 * Shows a modal text-entry dialog prefilled with a value and reports the user's choice through a
 * RequestCallback. The layout and its EditText are looked up by resource name at runtime. The
 * title and button labels come from fixed string sets chosen by a language code. Confirm passes
 * the current text, and Cancel reports a failure with an empty message and code 0.
 */
package com.taltanix.lib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.taltanix.lib.core.HashMapBuilder;
import com.taltanix.lib.core.R;
import com.taltanix.lib.core.RequestCallback;

public class DialogHelper {
    /**
     * Label sets per language; showEditDialog picks one set by code, and the English set also
     * serves any unknown code.
     */
    private static String title_en = "Please enter the content.";
    private static String sure_en = "Confirm";
    private static String cancel_en = "Cancel";
    private static String title = "请输入内容";
    private static String sure = "确认";
    private static String cancel = "取消";
    private static String title_th = "กรุณาป้อนเนื้อหา";
    private static String sure_th = "ยืนยัน";
    private static String cancel_th = "ยกเลิก";
    private static String title_id = "Silakan masukkan konten";
    private static String sure_id = "OK";
    private static String cancel_id = "Batalkan";
    private static String title_vt = "Hãy nhập nội dung";
    private static String sure_vt = "Xác Nhận";
    private static String cancel_vt = "Hủy";
    public static void showEditDialog(
            Activity activity,
            String value,
            RequestCallback callback,
            String language
    ) {

        // Resources are resolved by name in the host app's package, so that package must ship a
        // layout named layout_edit_dialog holding a view with id editText; getIdentifier returns 0
        // when a name is absent.
        View selfView = LayoutInflater.from(activity).inflate(
                activity.getResources().getIdentifier(
                        "layout_edit_dialog",
                        "layout",
                        activity.getPackageName()
                ),
                null
        );
        EditText editText = selfView.findViewById(
                activity.getResources().getIdentifier(
                        "editText",
                        "id",
                        activity.getPackageName()
                )
        );
        editText.setText(value);
        String realTitle = "";
        String realSure = "";
        String realCancel = "";
        // Code "1" gives the Chinese labels, "2" English, "3" Vietnamese, "4" Indonesian and "5"
        // Thai, and any other code falls back to English. language must not be null, since a
        // switch on a String calls its hashCode.
        switch (language){
            case "1":
                realTitle = title;
                realSure = sure;
                realCancel = cancel;
                break;
            case "2":
                realTitle = title_en;
                realSure = sure_en;
                realCancel = cancel_en;
                break;
            case "3":
                realTitle = title_vt;
                realSure = sure_vt;
                realCancel = cancel_vt;
                break;
            case "4":
                realTitle = title_id;
                realSure = sure_id;
                realCancel = cancel_id;
                break;
            case "5":
                realTitle = title_th;
                realSure = sure_th;
                realCancel = cancel_th;
                break;
            default:
                realTitle = title_en;
                realSure = sure_en;
                realCancel = cancel_en;
                break;
        }

        // The dialog is not cancelable, so back presses and outside touches do not close it, and
        // the callback hears only from one of the two buttons.
        AlertDialog editDialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog)
                .setTitle(realTitle)
                .setView(selfView)
                .setCancelable(false)
                .setPositiveButton(
                        realSure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The value under "text" is the EditText's Editable, not a String,
                                // so callers that need plain text should call toString on it.
                                callback.onSuccess(
                                        new HashMapBuilder()
                                                .put("text", editText.getText())
                                                .build()
                                );
                            }
                        }
                )
                .setNegativeButton(
                        realCancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Cancel reuses onFailure with an empty message and code 0 to
                                // signal that no text was chosen.
                                callback.onFailure("", 0);
                            }
                        }
                )
                .create();

        editDialog.show();
    }
}
