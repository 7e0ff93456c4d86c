/*
 * Sends decryption progress as a local broadcast carrying the decrypted size and file path,
 * throttled by a static counter.
 */
package crypto;

import android.content.Intent;

import app.context.AppContextHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ProgressBroadcaster
{
	/**
	 * Shared by all callers, so calls for different files count toward the same throttle.
	 */
	public static int progressCounter = 0;
	
	public static void sendProgress(long decryptedSize, String filePath)
	{
		// broadcast only every 128th call
		if(++progressCounter >= 128)
		{
			// Reset here so the next broadcast goes out after another 128 calls.
			progressCounter = 0;
						
			Intent intent = new Intent();
			intent.setAction("DecryptProgressBroadcast");
			intent.putExtra("KeyDecryptedSize", decryptedSize);
			intent.putExtra("KeyFilePath", filePath);
			LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(AppContextHolder.getContext());
			if (broadcaster != null)
				broadcaster.sendBroadcast(intent);
		}
	}
}
