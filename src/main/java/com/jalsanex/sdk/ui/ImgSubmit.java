package com.jalsanex.sdk.ui;

import com.jalsanex.sdk.business.WEBButtonStatc;

/**
 * The score wall's image submission; ScoreWallActivity hands it the screen showing the wall.
 */
public class ImgSubmit {
	public static WEBButtonStatc buttonStatistics;
}
