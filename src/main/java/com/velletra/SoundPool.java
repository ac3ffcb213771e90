/*
 * Plays one sound resource through a growing set of MediaPlayer instances so the sound can overlap
 * itself: play restarts the first idle player it finds and creates, starts and keeps a new one
 * only when every stored player is busy.
 */
package com.velletra;

import android.media.MediaPlayer;

import java.util.Vector;

public class SoundPool {
	Vector<MediaPlayer> sounds = new Vector<MediaPlayer>();
	int resourceId;
	
	public SoundPool(int resourceId) {
		this.resourceId = resourceId;
	}
	
	public void play() {
		System.out.println("play "+Integer.toHexString(resourceId)+" "+sounds.size());
		for (MediaPlayer mp: sounds) {
			if (!mp.isPlaying()) {
				mp.start();
				System.out.println("playing "+Integer.toHexString(resourceId)+" "+mp.isPlaying());
				return;
			}
		}
		try {
			MediaPlayer mp = MediaPlayer.create(Main.getHandle(), resourceId);
			// Volume comes from the saved sound setting looked up in the volume table; reused
			// players keep the volume they were created with.
			mp.setVolume(DispManager.volumeTable[Saver.getSound()], DispManager.volumeTable[Saver.getSound()]);
	        mp.setLooping(false);
	        mp.start();
			sounds.add(mp);
			System.out.println("====================================== playing "+Integer.toHexString(resourceId)+" "+mp.isPlaying()+" size="+sounds.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
