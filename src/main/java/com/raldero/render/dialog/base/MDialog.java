/*
 * Builds a themed dialog from the customdialog layout. The nested Builder only stores title,
 * message, button texts with their listeners, the progress and edit flags and an optional content
 * view. create() then reads those fields once, fills or hides the matching views and returns a new
 * MDialog. So every setter must run before create(), and later changes don't reach a dialog
 * already built.
 */
package com.raldero.render.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldero.render.R;

public class MDialog extends Dialog {

	public MDialog(Context context, int theme) {
		super(context, theme);
	}

	public MDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		/**
		 * Assigned only inside create() when isShowEdit is true, so getInputMessage returns null
		 * before create() runs or when the edit field stays hidden.
		 */
		private EditText mEditText;
		private boolean isShowProgress;
		private boolean isShowEdit;

		/**
		 * Called with the created dialog and BUTTON_POSITIVE when the positive button is clicked.
		 */
		android.content.DialogInterface.OnClickListener positiveButtonClickListener;
		private android.content.DialogInterface.OnClickListener negativeButtonClickListener;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Returns void, unlike the text setters, so it can't be chained and must be called as a
		 * separate statement before create().
		 */
		public void setShowProgress(boolean isShowProgress) {
			this.isShowProgress = isShowProgress;
		}

		public void setShowEdit(boolean isShowEdit) {
			this.isShowEdit = isShowEdit;
		}

		public EditText getInputMessage() {
			return mEditText;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// Resolves the resource id through the context given to the constructor, so that
			// context must be able to read the app's resources.
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public MDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Declared final so the click wrappers below can hand this same dialog to the
			// listeners.
			final MDialog dialog = new MDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.customdialog, null);

			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			if (isShowProgress) {
				layout.findViewById(R.id.dialog_progress_bar).setVisibility(View.VISIBLE);
			}
			if (isShowEdit) {
				mEditText = (EditText) layout.findViewById(R.id.dialog_input_message);
				mEditText.setVisibility(View.VISIBLE);
			}

			if (title != null) {
				((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			}
			// A null text hides the button. A text with no listener shows the button, but create()
			// attaches no click handler to it.
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
				if (positiveButtonClickListener != null)
					((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The click only forwards to the listener and does not dismiss the
							// dialog, so the listener must close it if needed.
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
			} else {
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}

			// The message takes precedence: if both a message and a content view were set, only
			// the message is shown and the content view is never added.
			if (message != null) {
				TextView mTextView = ((TextView) layout.findViewById(R.id.dialog_message));
				mTextView.setText(message);
				mTextView.setVisibility(View.VISIBLE);
			} else if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content)).addView(contentView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}

	}

}
