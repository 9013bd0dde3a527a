/*
 * Shows a static page: a title-bar screen whose body is the app_abort_info layout, adding no
 * behavior of its own.
 */
package com.melvito.app.component;

import android.os.Bundle;

import com.calmeren.R;
import com.melvito.app.base.BaseTitleBar;

public class AboutInfoDetail extends BaseTitleBar
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_abort_info);
  }
}
