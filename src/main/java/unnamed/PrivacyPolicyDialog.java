/*
 * Warns the user before leaving the app for an external web page chosen by index. showPolicyDialog
 * picks a link and a Japanese or English description from the index and the UI language. Depending
 * on the app channel, it then shows either a full-screen page with the description, a clickable
 * link and a back link, or a fixed yes/no dialog whose yes button opens the link through a VIEW
 * intent.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.norvavio.R;
import cn.norvavio.moffice.OfficeApp;

public final class PrivacyPolicyDialog {
    /**
     * Kept in a field so that the back link's listener can dismiss the full-screen page it belongs
     * to.
     */
    AlertDialogBuilder.PlainDialog dialog;

    /**
     * Builds an anchor whose href and visible text are the same string, parsed with Html.fromHtml
     * so that a TextView can show it as a link.
     */
    private static Spanned htmlLink(String uri) {
        return Html.fromHtml(PathUtil.format("<a href=\"%s\">%s</a>", uri, uri));
    }

    public final void showPolicyDialog(final Context context, int i) {
        // Japanese text is used only when the UI language is the Japanese one; every other
        // language gets the English text.
        boolean japanese = true;
        String link = null;
        if (AppConfig.uiLanguage != UiLanguage.UILanguage_japan) {
            japanese = false;
        }
        String url;
        String description;
        // Indexes 0 to 3 each set a link and a description. Any other index leaves link null, so
        // url and description are both null.
        switch (i) {
            case 0:
                link = "http://www.northwind.example/company/privacy_office.html";
                if (japanese) {
                    url = link;
                    description = "これよりアクセスしようとしているリンク先はNorthwind Docs for Android Premium（ノースウィンド合同会社）が運営するページではありませんのでご確認ください。";
                    break;
                }
                url = link;
                description = "Links to Web sites operated by NORTHWIND SOFTWARE, LLC . Please confirm the URL below beforehand.";
                break;
            case 1:
                link = "http://www.northwind.example/office/android/privacy.html";
                if (japanese) {
                    url = link;
                    description = "これよりアクセスしようとしているリンク先はNorthwind Docs for Android Premium（ノースウィンド合同会社）が運営するページです。ご確認ください。";
                    break;
                }
                url = link;
                description = "Links to Web sites operated by NORTHWIND SOFTWARE, LLC . Please confirm the URL below beforehand.";
                break;
            case 2:
                link = "http://mo.southwind.example/thirdpt/";
                if (japanese) {
                    url = link;
                    description = "これよりアクセスしようとしているリンク先はNorthwind Docs for Android Premium（ノースウィンド合同会社）が運営するページではありませんのでご確認ください。";
                    break;
                }
                url = link;
                description = "Links to Web sites not operated by NORTHWIND SOFTWARE, LLC . Please confirm the URL below beforehand.";
                break;
            case 3:
                link = "https://www.facebook.com/northwind.docs";
                if (japanese) {
                    url = link;
                    description = "これよりアクセスしようとしているリンク先はFacebook（フェイスブック株式会社）が運営するサイトです。Northwind Docs for Android Premium（ノースウィンド合同会社）が運営するページではありませんのでご確認ください。";
                    break;
                }
                url = link;
                description = "Links to Web sites operated by Facebook, Inc. Please confirm the URL below beforehand.";
                break;
            default:
                url = link;
                description = link;
                break;
        }
        // The "c8.6t" channel shows a full-screen notice page, other builds a confirmation dialog.
        if ("c8.6t".equals(OfficeApp.getInstance().getChannel())) {
            dialog = new AlertDialogBuilder.PlainDialog(context, R.style.Dialog_Fullscreen_StatusBar_push_left_in_right_out, false);
            View content = LayoutInflater.from(context).inflate(R.layout.document_jp_request_filter, new FrameLayout(context), false);
            ((TextView) content.findViewById(R.id.jp_filter_descript)).setText(description);
            TextView textView = (TextView) content.findViewById(R.id.jp_filter_html);
            textView.setText(htmlLink(url));
            // LinkMovementMethod makes the anchor in this text view respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            String backText = "Go Back";
            if (japanese) {
                backText = "前の画面に戻る";
            }
            TextView backView = (TextView) content.findViewById(R.id.jp_filter_back);
            backView.setText(htmlLink(backText));
            // Tapping the back text only dismisses the page; nothing is opened.
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(content);
            dialog.show();
            return;
        }
        // On this path the title and message are fixed. The index-specific description and the
        // language choice are not used here; only url is.
        AlertDialogBuilder confirmDialog = new AlertDialogBuilder(context, AlertDialogBuilder.PickerStyle.none);
        confirmDialog.setTitleText("Northwind Docs for Android");
        confirmDialog.setMessageText("これから先はauスマートパス外となりますが、よろしいですか？」");
        confirmDialog.setPositiveButton("はい", (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // A failing startActivity, for example when no app handles the VIEW intent, is
                // caught and its stack trace printed, and the user sees nothing further.
                try {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Passing a null listener attaches no action to the No button.
        confirmDialog.setNegativeButton("いいえ", (DialogInterface.OnClickListener) null);
        confirmDialog.show();
    }
}
