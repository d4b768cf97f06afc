/*
 * Shows a screen with a wood background image taken from the app's assets, a web page in a
 * WebView, a loading label and a return button. Links on the page load in the same WebView, except
 * market: links, which are handed to another app. The loading label is hidden once a page
 * finishes, and the return button closes the activity.
 */
package com.torretia.selena;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torretia.util.ActivityUtil;

import java.io.BufferedInputStream;

public class Other extends Activity implements View.OnClickListener{
    private Button returnButton;
    private WebView web;
    private TextView loading;

    BufferedInputStream buf;

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ActivityUtil.noTitleBar(this);
        setContentView(R.layout.about);

        // If any step here throws, such as a missing asset or a failed decode, the exception is
        // caught, the layout keeps its own background, and the rest of onCreate still runs.
        try {
            RelativeLayout mainLayout=(RelativeLayout)findViewById(R.id.otherLayout);
            buf = new BufferedInputStream(getAssets().open("wood_bg.jpg"));
            Bitmap bitmap = BitmapFactory.decodeStream(buf);
            buf.close();
            Drawable background = new BitmapDrawable(bitmap);
            mainLayout.setBackgroundDrawable(background);
        }catch(Exception e){}

        web = (WebView)this.findViewById(R.id.webview);
        loading = (TextView)this.findViewById(R.id.about_loading);
        
        //market links open in another app, all other links stay in the WebView
        web.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                if(url.startsWith("market:")){
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
                    try {
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {}
                }else {
                    view.loadUrl(url);
                }
                // Returning true means the WebView never navigates by itself. Other URLs are
                // reloaded explicitly in the same view, and if no app can open a market: link, the
                // tap does nothing.
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url){
                // This also runs after each later link navigation; hiding a label that is already
                // gone has no effect.
                loading.setVisibility(View.GONE);
                super.onPageFinished(view,url);
            }
        });
        web.loadUrl("http://www.jigsaw-puzzles.example/mobile/jigsaw.html");

        returnButton=(Button) findViewById( R.id.about_return );
        returnButton.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch( v.getId() )
        {
            // This listener is only registered on the return button.
            case R.id.about_return:
                finish();
                break;
        }
    }
}
