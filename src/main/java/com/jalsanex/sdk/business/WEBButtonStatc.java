package com.jalsanex.sdk.business;

/**
 * What the score wall page is told of, or asks for, through the screen that shows it
 * (ScoreWallActivity): the JS bridge, downloads and install reports call these.
 */
public interface WEBButtonStatc {
	/** A deep task changed state: the page's setState(sk). */
	void deeptast(String sk);

	/** Coins were earned: the coin dialog. */
	void getScoreDialog(String score);

	/** A dialog with the page's own title and text. */
	void getSelfDialog(String title, String info);

	/** The download of an app (its id) started: the page's button becomes "downloading". */
	void onDownStart(String msg);

	/** The app (its id) was installed: the page's button becomes "done". */
	void onDownOVER(String msg);

	void openImag();

	/** Loads the wall page again. */
	void restart();
}
