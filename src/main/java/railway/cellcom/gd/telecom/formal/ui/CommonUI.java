/*
 * Shows toasts through a custom layout whose tips text view carries the message; the two-argument
 * form defaults to a long duration.
 */
package railway.cellcom.gd.telecom.formal.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class CommonUI {

	public static void showToast(Context context, String message) {
		showToast(context, message, Toast.LENGTH_LONG);
	}

	public static void showToast(Context context, String message, int duration) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root view is used without parent layout parameters.
		View view = inflater.inflate(R.layout.common_toast_panel, null);
		TextView tv = (TextView) view.findViewById(R.id.tips);
		tv.setText(message);
		Toast toast = new Toast(context); 
		toast.setView(view); 
		toast.setDuration(duration);   
		toast.show(); 
	}
}
