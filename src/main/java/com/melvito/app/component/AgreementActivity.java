/*
 * Shows the service agreement web page in a full-screen WebPanel. The title-left button and the
 * back key both step back through page history before closing the screen.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.widget.AbsoluteLayout;

import com.calmeren.R;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.framework.widget.WebPanel;

public class AgreementActivity extends BaseTitleBar
{
  private WebPanel webLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.webLayout = new WebPanel(this, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0), "");
    setContentView(this.webLayout);
    this.webLayout.webView.loadUrl("http://server.example/xieyi.html");
    setTitle(R.string.system_agreement);
  }

  @Override
  protected void onTitleLeftClick()
  {
    // Same rule as onBackPressed: go back one page while history exists, and finish only when none
    // is left.
    if (this.webLayout.webView.canGoBack())
    {
      this.webLayout.webView.goBack();
      return;
    }
    finish();
  }

  @Override
  public void onBackPressed()
  {
    if (this.webLayout.webView.canGoBack())
    {
      this.webLayout.webView.goBack();
      return;
    }
    finish();
  }
}
