/*
 * Fills the message TextView once from the session's dashboard message, rendered as HTML with
 * tappable links. A null or empty message leaves the view unset, and the next show call tries
 * again.
 */
package com.britelio.its.dashboard;

import android.app.Activity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.britelio.its.activities.R;
import com.britelio.its.library.Sessions;

public class DashboardMessage 
{
	private Activity activity;
	private boolean isUpdated = false;
	private TextView tv;
	private Sessions sessions;
	
	public DashboardMessage(Activity activity) 
	{
		this.activity = activity;
		tv = (TextView) activity.findViewById(R.id.message);
		// LinkMovementMethod makes link spans in the rendered HTML respond to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	public void show() {
		if (isUpdated == false) {
			sessions = new Sessions(activity);
			String message = sessions.dashboardMessage;
			if (message!=null && !message.equals("")) {
				// The HTML is parsed twice. The first pass turns escaped markup into text, for
				// example "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>". The second pass then
				// renders that text as bold "Hi".
				message = Html.fromHtml(message).toString();
				tv.setText(Html.fromHtml(message));
				isUpdated = true;
			}
		}
	}
}
