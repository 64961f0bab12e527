/*
 * Applies a server upload result to the local geolog database and shows a toast about it. A
 * "success" status marks the named image's record through updateRecord, and "failed" runs the
 * attempt update. Any other status does nothing.
 */
package com.britelio.its.upload;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.britelio.its.db.DBGeolog;

public class Update {
	private DBGeolog db;
	private Context context;
	
	public Update(Context context) {
		this.context = context;
		this.db = new DBGeolog(this.context);
	}
	
	/**
	 * Shows Toasts, so it must run on a thread with a Looper; Upload posts it to such a thread.
	 */
	public void checkUploadStatusAndUpdateLocalDatabase(String status, String image){
		//on success update the local record for the image; on failure bump the attempt count.
		if (status.equals("success")) {
			db.open();
			if (db.updateRecord(image))
				Toast.makeText(context, "Upload Success : " + image, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, "Update failed.", Toast.LENGTH_LONG).show();
		    db.close();
		} else if (status.equals("failed")){
			//Increment Attempt field by one
			incrementAttemptOnFailed();
			Toast.makeText(context, "Upload Failed : " + image, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Passes the name and current attempt count of every pending record to updateAttempt, not only
	 * of the image that failed.
	 */
	private void incrementAttemptOnFailed() {
		Cursor cursor = null;
		try {
			db.open();
			cursor = db.selectPendingRecord();
			
			if(cursor.moveToFirst()) {
				do {
					 String image = cursor.getString(cursor.getColumnIndex("serverImageName"));
					 int attempt = cursor.getInt(cursor.getColumnIndex("attempt"));
					 
					 db.updateAttempt(image, attempt);
				} while (cursor.moveToNext());
			}
			db.close(); 
		 } finally {
	            if (cursor != null)
	                cursor.close();
	     }
	}
}
