/*
 * Defines a dialog contract that callers get at runtime through ARouter instead of constructing
 * it. Builder fills a DialogParam with a title, content and up to three buttons. build() fetches
 * whatever is registered at route "/ui/cp", assigns that DialogParam to it and only then calls
 * create(), so an implementation can read param inside create().
 */
package com.quanelor.base.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import lombok.Data;
import java8.util.Optional;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;

public abstract class MainDialog implements IProvider {
  public DialogParam param;

  public abstract void show();

  public abstract void create();

  public abstract void cancel();

  @Override
  public abstract void init(Context context);

  public static class Builder {
    public final DialogParam param;

    public Builder(Context context) {
      param = new DialogParam(context);
    }

    public Optional<MainDialog> build() {
      // The cast throws ClassCastException if the route resolves to something that is not a
      // MainDialog, and a null result skips create() and yields an empty Optional.
      MainDialog navigation = (MainDialog) ARouter.getInstance().build("/ui/cp").navigation();
      if (navigation != null) {
        navigation.param = param;
        navigation.create();
      }
      return Optional.ofNullable(navigation);
    }


    /**
     * The content is either a view or a message, because setView clears message and viewId and
     * setMessage clears view and viewId, so whichever is called last wins.
     */
    public Builder setView(View view) {
      param.view = view;
      param.viewId = 0;
      param.message = null;
      return this;
    }

    public Builder setMessage(CharSequence charSequence) {
      param.message = charSequence;
      param.view = null;
      param.viewId = 0;
      return this;
    }

    /**
     * Each button keeps its label and listener together, and calling again replaces both.
     */
    public Builder setNegativeButton(String str, DialogInterface.OnClickListener onClickListener) {
      param.negativeButtonText = str;
      param.negativeButtonClickListener = onClickListener;
      return this;
    }

    public Builder setNeutralButton(String str, DialogInterface.OnClickListener onClickListener) {
      param.neutralButtonText = str;
      param.neutralButtonClickListener = onClickListener;
      return this;
    }


    public Builder setPositiveButton(String str, DialogInterface.OnClickListener onClickListener) {
      param.positiveButtonText = str;
      param.positiveButtonClickListener = onClickListener;
      return this;
    }


    public Builder setTitle(CharSequence charSequence) {
      param.title = charSequence;
      return this;
    }
  }

  @Data
  public static class DialogParam {
    public Context context;

    public CharSequence title;
    public CharSequence message;
    public View view;
    public int viewId;

    public String positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonClickListener;

    public String negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonClickListener;

    public String neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonClickListener;

    public DialogParam(Context context) {
      this.context = context;
    }
  }

}
