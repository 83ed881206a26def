/*
 * Builds and shows the app's modal dialogs: alert dialogs with one or two buttons, a progress
 * dialog, a region picker whose spinner is filled from an API response, and a puzzle preview. Each
 * builder requests no title, sets its layout, stretches the window to full width and makes it
 * transparent, wires its click listeners, and then shows the dialog only if the context is an
 * AppCompatActivity that is not finishing. Results reach the caller through CallBack.onDismiss
 * (true for confirm, false for cancel) or through ObjectCallback.response with the chosen item.
 * The static isDismiss flag is shared state used only by the puzzle dialog. It tells that dialog's
 * dismiss listener whether a button closed the dialog.
 */
package com.dordavex.app.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.adapter.Adapter_Spinner;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.controller.Constant;
import com.dordavex.app.fragment.Fragment_WebView;
import com.dordavex.app.model.IntString;
import com.dordavex.app.model.Puzzle;
import com.dordavex.app.model.Social;
import com.dordavex.app.model.TournamentMaster;
import com.dordavex.app.model.User;

import java.util.ArrayList;

public class DialogUtil {
    /**
     * Static, so it is shared by every puzzle dialog. showPositionOfDayDialog resets it to true on
     * each call, and its two buttons set it to false before dismissing, so only other dismissals
     * (such as the back key) make the dismiss listener call onBackPressed.
     */
    private static boolean isDismiss = true;
    /**
     * ok is true when the confirm button was pressed and false when the cancel button was pressed.
     */
    public interface CallBack {
        void onDismiss(boolean ok);
    }
    /**
     * showDialogRegion uses this to pass back either the spinner item the user picked or
     * Constant.getDefaultCountry().
     */
    public interface ObjectCallback {
        <T> void response(T object);
    }

    /**
     * An icon of 0 means no icon was given, so the launcher icon is shown instead. Null button
     * labels fall back to the localized ok and cancel strings. The dialog is returned even when it
     * was not shown, so the caller can still hold it and dismiss it.
     */
    public static Dialog showDialogTwoButton(final Context context, int icon, String title, String msg, String btn_ok, String btn_cancel, final CallBack callBack) {
        final Dialog dialog = new Dialog(context);
        // It must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout_for_alert_message);
        // This is the window's own attributes object: the width is changed here and applied by the
        // setAttributes call below.
        WindowManager.LayoutParams Params = dialog.getWindow().getAttributes();
        // The dialog spans the full screen width.
        Params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Neither the back key nor a touch outside closes it, so the only exits are the two
        // buttons and a tap on layout_main.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setDimAmount(0.5f);
        dialog.getWindow().setAttributes(Params);
        // Only the layout's own rounded card is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        final Button btn_ok_ = (Button) dialog.findViewById(R.id.btn_ok);
        final Button btn_cancel_ = (Button) dialog.findViewById(R.id.btn_cancel);
        final ImageView iv_icon = (ImageView) dialog.findViewById(R.id.iv_icon);
        RelativeLayout layout_main = (RelativeLayout) dialog.findViewById(R.id.layout_main);
        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        TextView txt_message = (TextView) dialog.findViewById(R.id.txt_message);

        // 0 is the "no icon" value. A caller icon is tinted white, while the launcher icon keeps
        // its colors and gets each padding divided by 1.35, so it fills more of the view; for
        // example, padding 27 becomes 20.
        if (icon != 0) {
            iv_icon.setImageResource(icon);
            iv_icon.setColorFilter(Color.WHITE);
        } else {
            iv_icon.setImageResource(R.mipmap.ic_launcher_round);
            iv_icon.setPadding(
                    (int) (iv_icon.getPaddingLeft() / 1.35),
                    (int) (iv_icon.getPaddingTop() / 1.35),
                    (int) (iv_icon.getPaddingRight() / 1.35),
                    (int) (iv_icon.getPaddingBottom() / 1.35)
            );
        }
        txt_message.setText(msg);
        txt_title.setText(title);
        // A null label selects the default string. An empty string is kept as given and shows a
        // blank button.
        if (btn_ok == null) {
            btn_ok_.setText(context.getString(R.string.ok));
        } else
            btn_ok_.setText(btn_ok);
        if (btn_cancel == null) {
            btn_cancel_.setText(context.getString(R.string.cancel));
        } else
            btn_cancel_.setText(btn_cancel);

        // The callback runs before dismiss, so the caller gets the answer while the dialog is
        // still attached.
        btn_ok_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null)
                    callBack.onDismiss(true);
                dialog.dismiss();
            }
        });

        // A tap on the main layout closes the dialog without calling the callback, so in that case
        // the caller never receives onDismiss.
        layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_cancel_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null)
                    callBack.onDismiss(false);
                dialog.dismiss();
            }
        });
        // Showing a dialog over a finishing activity can throw a BadTokenException. When the
        // context is not an AppCompatActivity, the dialog is built but never shown.
        if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
            dialog.show();
        }
        // The animation is started even when the show above was skipped.
        BetterBounceInterpolator.sweetDialogAnimation(context, dialog.findViewById(R.id.layout_main));
        return dialog;
    }

    /**
     * Same alert as showDialogTwoButton but with only the confirm button, R.drawable.logo as the
     * default icon, and no way out other than that button. The dialog is returned so the caller
     * can dismiss it.
     */
    public static Dialog showDialogSingleButton2(final Context context, int icon, String title, String msg, String btn_ok, final CallBack callBack) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout_for_alert_message);
        WindowManager.LayoutParams Params = dialog.getWindow().getAttributes();
        Params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setDimAmount(0.5f);
        dialog.getWindow().setAttributes(Params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        Button btn_ok_ = (Button) dialog.findViewById(R.id.btn_ok);
        Button btn_cancel_ = (Button) dialog.findViewById(R.id.btn_cancel);
        final ImageView iv_icon = (ImageView) dialog.findViewById(R.id.iv_icon);
        RelativeLayout layout_main = (RelativeLayout) dialog.findViewById(R.id.layout_main);
        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        TextView txt_message = (TextView) dialog.findViewById(R.id.txt_message);

        // GONE rather than INVISIBLE, so the hidden cancel button takes no room and the confirm
        // button stands alone.
        btn_cancel_.setVisibility(View.GONE);
        if (icon != 0) {
            iv_icon.setImageResource(icon);
            iv_icon.setColorFilter(Color.WHITE);
        } else {
            iv_icon.setImageResource(R.drawable.logo);
            iv_icon.setPadding(
                    (int) (iv_icon.getPaddingLeft() / 1.35),
                    (int) (iv_icon.getPaddingTop() / 1.35),
                    (int) (iv_icon.getPaddingRight() / 1.35),
                    (int) (iv_icon.getPaddingBottom() / 1.35)
            );
        }
        txt_message.setText(msg);
        txt_title.setText(title);
        if (btn_ok == null) {
            btn_ok_.setText(context.getString(R.string.ok));
        } else
            btn_ok_.setText(btn_ok);
        btn_ok_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null)
                    callBack.onDismiss(true);
                dialog.dismiss();

            }
        });

        // The empty listener takes taps on the card and does nothing, unlike the two-button
        // variant, where the same tap dismisses the dialog.
        layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
            dialog.show();
        }
        BetterBounceInterpolator.sweetDialogAnimation(context, dialog.findViewById(R.id.layout_main));
        return dialog;
    }


    /**
     * Builds the same dialog as showDialogSingleButton2 but returns nothing, so after this call
     * only the confirm button can close it.
     */
    public static void showDialogSingleButton(final Context context, int icon, String title, String msg, String btn_ok, final CallBack callBack) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout_for_alert_message);
        WindowManager.LayoutParams Params = dialog.getWindow().getAttributes();
        Params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setDimAmount(0.5f);
        dialog.getWindow().setAttributes(Params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        Button btn_ok_ = (Button) dialog.findViewById(R.id.btn_ok);
        Button btn_cancel_ = (Button) dialog.findViewById(R.id.btn_cancel);
        final ImageView iv_icon = (ImageView) dialog.findViewById(R.id.iv_icon);
        RelativeLayout layout_main = (RelativeLayout) dialog.findViewById(R.id.layout_main);
        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        TextView txt_message = (TextView) dialog.findViewById(R.id.txt_message);

        btn_cancel_.setVisibility(View.GONE);
        if (icon != 0) {
            iv_icon.setImageResource(icon);
            iv_icon.setColorFilter(Color.WHITE);
        } else {
            iv_icon.setImageResource(R.drawable.logo);
            iv_icon.setPadding(
                    (int) (iv_icon.getPaddingLeft() / 1.35),
                    (int) (iv_icon.getPaddingTop() / 1.35),
                    (int) (iv_icon.getPaddingRight() / 1.35),
                    (int) (iv_icon.getPaddingBottom() / 1.35)
            );
        }
        txt_message.setText(msg);
        txt_title.setText(title);
        if (btn_ok == null) {
            btn_ok_.setText(context.getString(R.string.ok));
        } else
            btn_ok_.setText(btn_ok);

        btn_ok_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null)
                    callBack.onDismiss(true);
                dialog.dismiss();
            }
        });

        layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
            dialog.show();
        }
        BetterBounceInterpolator.sweetDialogAnimation(context, dialog.findViewById(R.id.layout_main));
    }

    /**
     * Instance method, called through new DialogUtil(). It has no buttons and cannot be cancelled,
     * so whoever keeps the returned dialog must dismiss it; DownloadFileFromURL does so in
     * onPostExecute. Unlike the alerts, it sets no dim amount.
     */
    public Dialog showProgressDialog(final Context context, String msg) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress);
        WindowManager.LayoutParams Params = dialog.getWindow().getAttributes();
        Params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(Params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        TextView txt_message = (TextView) dialog.findViewById(R.id.txt_message);

        // The message is the only content that varies; the rest comes from dialog_progress.
        txt_message.setText(msg);

        if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
            dialog.show();
        }
        BetterBounceInterpolator.sweetDialogAnimation(context, dialog.findViewById(R.id.layout_main));
        return dialog;
    }

    /**
     * Instance method because it uses the private getSelectedCountryPosition. The spinner stays
     * empty and the confirm button hidden until the TOURNAMENT_MASTER response arrives, so the
     * user cannot confirm before there is anything to pick. Cancel stays available throughout.
     */
    public void showDialogRegion(final Context context, int icon, String title, String msg, String btn_ok, IntString selected_country, final ObjectCallback callBack) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout_for_alert_message);
        WindowManager.LayoutParams Params = dialog.getWindow().getAttributes();
        Params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setDimAmount(0.5f);
        dialog.getWindow().setAttributes(Params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        final Button btn_cancel_ = (Button) dialog.findViewById(R.id.btn_cancel);
        // The layout's cancel button is explicitly made visible, since here it is the only exit
        // while the list loads.
        btn_cancel_.setVisibility(View.VISIBLE);
        final Button btn_select_store = (Button) dialog.findViewById(R.id.btn_ok);
        final Spinner spinner_region = (Spinner) dialog.findViewById(R.id.spinner);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        // The progress bar shows while the list loads; the confirm button reappears only once
        // country data has been set on the spinner.
        progressBar.setVisibility(View.VISIBLE);
        btn_select_store.setVisibility(View.GONE);

        final ImageView iv_icon = (ImageView) dialog.findViewById(R.id.iv_icon);
        RelativeLayout layout_main = (RelativeLayout) dialog.findViewById(R.id.layout_main);
        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        TextView txt_message = (TextView) dialog.findViewById(R.id.txt_message);

        // No bundle is passed, so the request carries no parameters. The handler below changes the
        // dialog's views whenever the response is delivered.
        new ApiExecutor().withContext(context)
                .loadService(APIs.TOURNAMENT_MASTER).setBundle(null)
                .setObjectTypeCallback(new ApiExecutor.ObjectCallback() {
            @Override
            public <T> void response(String url, String status, T data) {
                // Only the "SFD" status is handled. Any other status leaves the progress bar
                // showing and the confirm button hidden, so cancel is the only exit.
                if (status.equalsIgnoreCase("SFD")) {
                    progressBar.setVisibility(View.GONE);
                    // With null data the progress bar hides, but the confirm button and spinner
                    // stay hidden.
                    if (data != null) {
                        TournamentMaster tournamentMaster = (TournamentMaster) data;
                        btn_select_store.setVisibility(View.VISIBLE);
                        spinner_region.setVisibility(View.VISIBLE);
                        spinner_region.setAdapter(new Adapter_Spinner(context, tournamentMaster.getCountry()));
                        // The previous choice is preselected by id when both it and the list
                        // exist; otherwise the spinner keeps its first entry.
                        if(selected_country != null && tournamentMaster.getCountry() != null)
                            spinner_region.setSelection(getSelectedCountryPosition(selected_country,tournamentMaster.getCountry()));
                    }
                }
            }
        }).execute();

        if (icon != 0) {
            iv_icon.setImageResource(icon);
            iv_icon.setColorFilter(Color.WHITE);
        } else {
            iv_icon.setImageResource(R.mipmap.ic_launcher_round);
            iv_icon.setPadding(
                    (int) (iv_icon.getPaddingLeft() / 1.35),
                    (int) (iv_icon.getPaddingTop() / 1.35),
                    (int) (iv_icon.getPaddingRight() / 1.35),
                    (int) (iv_icon.getPaddingBottom() / 1.35)
            );
        }
        txt_message.setText(msg);
        txt_title.setText(title);
        if (btn_ok == null) {
            btn_select_store.setText(context.getString(R.string.ok));
        } else
            btn_select_store.setText(btn_ok);

        btn_select_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    // Returns the adapter item at the current selection, which is the first entry
                    // unless the user or the preselection changed it.
                    callBack.response(((Adapter_Spinner) spinner_region.getAdapter()).getItem((spinner_region.getSelectedItemPosition())));
                }
                dialog.dismiss();
            }
        });

        // Cancel sends the default country only when the stored user has no country yet; otherwise
        // it just closes the dialog and the callback is not called.
        btn_cancel_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    User user = new User(context);
                    if(user.getCountry() == null)
                        callBack.response(Constant.getDefaultCountry());
                }
                dialog.dismiss();
            }
        });

        if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
            dialog.show();
        }
        BetterBounceInterpolator.sweetDialogAnimation(context, dialog.findViewById(R.id.layout_main));
    }

    /**
     * Linear search for the first entry whose id matches case-insensitively; entries with a null
     * id are skipped. For ids [a, B, c] and selected "b", it returns 1. A null argument, an empty
     * list or no match all give 0, the first entry.
     */
    private int getSelectedCountryPosition(IntString selected_country, ArrayList<IntString> countryList) {
        if(selected_country == null || countryList == null || countryList.size() <= 0)
            return 0;
        for(int i = 0; i < countryList.size(); i++){
            if(countryList.get(i).getId()!= null && countryList.get(i).getId().equalsIgnoreCase(selected_country.getId())){
                return i;
            }
        }
        return 0;
    }

    /**
     * Shows a puzzle's title, description, board image and optional book card. Start and buy close
     * it with isDismiss false; any other dismissal, such as the back key, calls onBackPressed on
     * the activity and so leaves the screen behind it. The buy path casts the context to Home.
     */
    public static void showPositionOfDayDialog(final Context context,final Puzzle puzzle, CallBack callBack) {
        // Reset on every call, since the flag is static and a previous dialog may have left it
        // false.
        isDismiss = true;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout_for_puzzle);
        WindowManager.LayoutParams Params = dialog.getWindow().getAttributes();
        Params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Unlike the alerts, this dialog can be cancelled with the back key, which reaches the
        // dismiss listener with isDismiss still true.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setDimAmount(0.5f);
        dialog.getWindow().setAttributes(Params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView iv_large_image = (ImageView) dialog.findViewById(R.id.iv_large_image);
        ImageView iv_book = (ImageView) dialog.findViewById(R.id.iv_book);
        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        Button btn_buy = (Button) dialog.findViewById(R.id.btn_buy);
        TextView txt_description = (TextView) dialog.findViewById(R.id.txt_description);
        TextView txt_book_name = (TextView) dialog.findViewById(R.id.txt_book_name);
        Button btn_start_puzzle = (Button) dialog.findViewById(R.id.btn_start_puzzle);
        CardView cv_book = (CardView) dialog.findViewById(R.id.layout_book);
        final ImageView progressbar = (ImageView) dialog.findViewById(R.id.progressBar);
        // Only a Home activity receives the progress image; with any other context, the image is
        // just shown and hidden below.
        if(context instanceof Home){
            ((Home) context).setProgressLoading(progressbar);
        }
        // The board image is made almost square to the screen width; for example, a 1080 px wide
        // device gives a height of 1000 px.
        iv_large_image.getLayoutParams().height = (int) (Helper.getDeviceWidth(context) / 1.08);

        txt_title.setText(puzzle.getTitle());
        txt_description.setText(puzzle.getDescription());
        // The book card and its buy listener exist only for a non-empty book name; otherwise the
        // card is GONE.
        if (puzzle.getBook_name() != null && !puzzle.getBook_name().isEmpty()) {
            cv_book.setVisibility(View.VISIBLE);
            txt_book_name.setText(puzzle.getBook_name());
            btn_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared first so the dismiss below does not trigger a second onBackPressed.
                    // This listener already calls onBackPressed once itself, before it adds the
                    // web view fragment.
                    isDismiss = false;
                    // Wraps the puzzle's shop link as a URL-type Social for the web view fragment.
                    Social social = new Social(Social.URL, puzzle.getShop_link());
                    AnalyticUtil.getInstance().selectContent("Online store", null);
                    ((Home)context).onBackPressed();
                    ((Home)context).setTitle(context.getString(R.string.online_shop));
                    ((Home)context).addFragment(Fragment_WebView.newInstance(social), true);
                    dialog.dismiss();
                }
            });
            // An empty book image URL falls back to the portrait placeholder, center-cropped to
            // fill the card.
            if (!puzzle.getBook_image().isEmpty()) {
                Glide.with(context).load(puzzle.getBook_image())
                        .apply(GlideUtil.getNormalOption(R.drawable.image_holder_potrait))
                        .into(iv_book);
            } else {
                iv_book.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(R.drawable.image_holder_potrait).into(iv_book);
            }
        }else {
            cv_book.setVisibility(View.GONE);
        }
        // The progress image is shown only while a remote board image loads, and the listener
        // hides it on both success and failure.
        if (!puzzle.getImage_url().isEmpty()) {
            progressbar.setVisibility(View.VISIBLE);
            Glide.with(context).load(puzzle.getImage_url())
                    .apply(GlideUtil.getNormalOption(R.drawable.chess_board))
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            progressbar.setVisibility(View.INVISIBLE);
                            // Returning false lets Glide go on with its default handling, so the
                            // error placeholder from the options still appears.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            progressbar.setVisibility(View.INVISIBLE);
                            // Returning false lets Glide put the loaded drawable into the view
                            // itself.
                            return false;
                        }
                    })
                    .into(iv_large_image);
        } else {
            // Without an image URL, the static board drawable is shown and no progress image
            // appears.
            Glide.with(context).load(R.drawable.chess_board)
                    .into(iv_large_image);
        }

        btn_start_puzzle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared so that closing the dialog to start the puzzle does not also navigate
                // back.
                isDismiss = false;
                if (callBack != null)
                    callBack.onDismiss(true);
                dialog.dismiss();
            }
        });
        // Runs on every dismissal, from buttons, the back key or code. The cast requires the
        // context to be an AppCompatActivity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(isDismiss){
                    ((AppCompatActivity) context).onBackPressed();
                }
            }
        });
        // This dialog gets no bounce animation, unlike the others.
        if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
            dialog.show();
        }
    }
}
