package crypto;

import android.content.Intent;

import app.context.AppContextHolder;
import p0.a_2;

public class ProgressBroadcaster
{
	public static int progressCounter = 0;
	
	/**
	 * The counter is static, so every 128 calls from all files together send one broadcast.
	 */
	public static void sendProgress(long decryptedSize, String filePath)
	{
		// broadcast only every 128th call
		if(++progressCounter >= 128)
		{
			progressCounter = 0;
						
			Intent intent = new Intent();
			intent.setAction("DecryptProgressBroadcast");
			intent.putExtra("KeyDecryptedSize", decryptedSize);
			intent.putExtra("KeyFilePath", filePath);
			a_2 broadcaster = a_2.b(AppContextHolder.getContext());
			if (broadcaster != null)
				broadcaster.d(intent);
		}
	}
}
