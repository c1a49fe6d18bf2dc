/*
 * Drives a two-step payment flow for the pay screen. Mode 0, used for the positive button of an
 * earlier question, either explains that paying is unavailable when payEnabled is false or shows a
 * single-choice list of two payment methods whose OK button carries a mode 1 listener. Mode 1
 * reads the chosen method, stores a time-stamped attempt id in shared preferences and opens a
 * browser on a prefilled payment form URL.
 */
package app.settings.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import app.moon.util.AppUtils;

import com.selverel.moonwallpaper.MoonWallpaperApp;
import com.selverel.moonwallpaper.activities.PayActivity;

import prefs.PreferencesProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public final class PaymentDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final PayActivity activity;

    public PaymentDialogListener(PayActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        PayActivity activity = this.activity;
        int i = 0;
        switch (this.mode) {
            case 0:
                // When payments are disabled only an informational dialog appears; its OK button
                // has no listener and just closes it.
                if (!activity.payEnabled) {
                    String string = activity.getString(2131886184);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(2131886226));
                    builder.setMessage(string);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setPositiveButton("OK", (DialogInterface.OnClickListener) null);
                    builder.create().show();
                    return;
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                String title = activity.getString(2131886415);
                dialogBuilder.setTitle(title);
                // Single-choice list with nothing checked yet
                dialogBuilder.setSingleChoiceItems(new String[]{activity.getString(2131886123), activity.getString(2131886493)}, -1, new DialogDismissListener(0));
                // Item clicks go to a DialogDismissListener in mode 0, which does nothing, so
                // picking an item keeps the dialog open and the OK handler reads the choice later.
                dialogBuilder.setPositiveButton(android.R.string.ok, new PaymentDialogListener(activity, 1));
                dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogDismissListener(0));
                Dialog dialog = dialogBuilder.create();
                // Touching outside does not cancel, so the dialog ends only through OK or Cancel.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                return;
            default:
                Handler handler = PayActivity.mainHandler;
                activity.getClass();
                // the user's choice in the list: item 0 is the bank card, item 1 the wallet
                which = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                TimeZone timeZone = TimeZone.getTimeZone("UTC");
                Calendar calendar = Calendar.getInstance(timeZone);
                // The yyMMddHHmmss pattern gives twelve digits, two each for year, month, day,
                // hour, minute and second, always in UTC and with US digits whatever the device
                // settings.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
                simpleDateFormat.setTimeZone(timeZone);
                String str = simpleDateFormat.format(calendar.getTime());
                // The attempt id is the timestamp followed by the install id.
                String str2 = new StringBuilder(str).append(AppUtils.installUid).toString();
                ArrayList tryRusPayList = AppUtils.getTryRusPayList();
                if (!str2.isEmpty()) {
                    tryRusPayList.add(str2);
                    SharedPreferences.Editor editor = PreferencesProvider.getPrefs(MoonWallpaperApp.appContext).edit();
                    // Rewrites the whole list plus its size, so a list of three ids writes keys
                    // tryRusPay0 to tryRusPay2 and sets tryRusPayCount to 3.
                    while (true) {
                        int i2 = i;
                        if (i2 >= tryRusPayList.size()) {
                            editor.putInt("tryRusPayCount", tryRusPayList.size()).apply();
                            editor.apply();
                            break;
                        } else {
                            editor.putString("tryRusPay" + i2, (String) tryRusPayList.get(i2));
                            i = i2 + 1;
                        }
                    }
                }
                HashMap map = new HashMap();
                // The payment label is the same timestamp and install id string with the suffix
                // mow appended.
                map.put("label", new StringBuilder(str).append(AppUtils.installUid).append("mow").toString());
                // Only position 0 maps to AC; position 1 and an unchecked list, whose position is
                // -1, both map to PC.
                map.put("paymentType", which == 0 ? "AC" : "PC");
                map.put("receiver", "YOUR_RECEIVER_ACCOUNT");
                map.put("quickpay-form", "button");
                map.put("sum", "180");
                map.put("successURL", "https://wallpaper.example/act/mow_pay_success.html");
                StringBuilder sb = new StringBuilder("https://yoomoney.ru/quickpay/confirm?");
                StringBuilder sb2 = new StringBuilder();
                // Keys come from a HashMap, so the parameter order in the URL is not fixed; only
                // the first key skips the leading ampersand, and each value is URL-encoded as
                // UTF-8.
                Set<String> keys = map.keySet();
                int i5 = 0;
                for (String key : keys) {
                    try {
                        if (i5 != 0) {
                            sb2.append("&");
                        }
                        sb2.append(key);
                        sb2.append("=");
                        sb2.append(URLEncoder.encode((String) map.get(key), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Log.e("General", e.getMessage());
                    }
                    i5++;
                }
                String url = sb.append((Object) sb2).toString();
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                // If no app can open the URL, startActivity throws and its message is shown in a
                // long toast instead.
                try {
                    activity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(activity, e.getMessage(), 1).show();
                    return;
                }
        }
    }
}
