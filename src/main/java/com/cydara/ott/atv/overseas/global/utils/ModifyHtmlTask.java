/*
 * Fetches an HTML page off the main thread with Jsoup and points its login links at newUrl. It
 * also points the first image at a QR code that encodes newUrl. On the main thread it loads the
 * rewritten markup into the given WebView.
 */
package com.cydara.ott.atv.overseas.global.utils;

import android.os.AsyncTask;
import android.webkit.WebView;

import java.io.IOException;
import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ModifyHtmlTask extends AsyncTask<Void, Void, String> {

    private String url;
    private String newUrl;
    private WebView webView;

    public ModifyHtmlTask(String url, String newUrl, WebView webView) {
        this.url = url;
        this.newUrl = newUrl;
        this.webView = webView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        Document doc = null;
        try {
            doc = Jsoup.connect(url).get();
            Elements links1 = doc.select("a[href]");
            for (Element link : links1) {
                // Matches on the link's visible text rather than its href, then replaces both with
                // newUrl.
                if (link.text().contains("tvapp/login")) {
                    link.attr("href",newUrl);
                    link.text(newUrl);
                }
            }
            Elements imgElements = doc.select("img[src]");
            Element img = imgElements.first();
            // newUrl is URL-encoded so that it stays intact as the chl query value.
            String qrCodeUrl = "https://chart.googleapis.com/chart?cht=qr&chs=200x200&chl="
                    + URLEncoder.encode(newUrl, "utf-8") + "&chld=L%7C1";
            img.attr("src", qrCodeUrl);
            return doc.outerHtml();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null result after an IOException makes onPostExecute leave the WebView unchanged.
        return null;
    }

    @Override
    protected void onPostExecute(String content) {
        super.onPostExecute(content);
        if (content != null) {
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }
}
