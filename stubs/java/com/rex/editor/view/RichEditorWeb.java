// Stands in for RichEditorWeb (com.rex.editor.view), which no registry serves: a WebView over a contenteditable page.
// The editor holds the HTML: inserts, new lines, undo and redo change it here and push it to the page; formatting
// runs document.execCommand on the page, which reports its HTML back through the "re" JS interface.
package com.rex.editor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichEditorWeb extends WebView {

    private static final Pattern SRC_HREF = Pattern.compile("(?:src|href|poster)=\"([^\"]+)\"");
    private String mHtml = "";
    private String mHint = "";
    private final Deque<String> mUndo = new ArrayDeque<>();
    private final Deque<String> mRedo = new ArrayDeque<>();

    public RichEditorWeb(Context context) {
        this(context, null);
    }

    public RichEditorWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onHtml(final String html) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!html.equals(mHtml)) {
                            mUndo.push(mHtml);
                            mRedo.clear();
                            mHtml = html;
                        }
                    }
                });
            }
        }, "re");
        loadPage();
    }

    private void loadPage() {
        loadDataWithBaseURL("file:///", "<html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>#e{min-height:300px;outline:none}#e:empty:before{content:attr(placeholder);color:#999}"
                + "img,video{max-width:100%}</style></head><body><div id=\"e\" contenteditable=\"true\" placeholder=\""
                + TextUtils.htmlEncode(mHint) + "\">" + mHtml + "</div><script>var e=document.getElementById('e');"
                + "e.oninput=function(){re.onHtml(e.innerHTML)};"
                + "function c(n,v){e.focus();document.execCommand(n,false,v);re.onHtml(e.innerHTML)}</script></body></html>",
                "text/html", "UTF-8", null);
    }

    public void setHint(String hint) {
        mHint = hint;
        loadPage();
    }

    public String getHtml() {
        return mHtml;
    }

    /** The local files (not http/https/data) the content links to: images, videos, posters. */
    public List<String> getAllSrcAndHref() {
        Set<String> paths = new LinkedHashSet<>();
        Matcher m = SRC_HREF.matcher(mHtml);
        while (m.find()) {
            if (!m.group(1).matches("(?i)(https?|data):.*")) {
                paths.add(m.group(1));
            }
        }
        return new ArrayList<>(paths);
    }

    /** Runs document.execCommand on the page with the given quoted arguments. */
    private void exec(String args) {
        evaluateJavascript("c(" + args + ")", null);
    }

    private void change(String html) {
        mUndo.push(mHtml);
        mRedo.clear();
        show(html);
    }

    private void show(String html) {
        mHtml = html;
        evaluateJavascript("e.innerHTML=" + JSONObject.quote(html), null);
    }

    public void insertImage(String url) {
        change(mHtml + "<img src=\"" + TextUtils.htmlEncode(url) + "\" alt=\"\"/><br/>");
    }

    public void insertVideo(String videoPath, String posterPath) {
        change(mHtml + "<video src=\"" + TextUtils.htmlEncode(videoPath) + "\" poster=\""
                + TextUtils.htmlEncode(posterPath) + "\" controls=\"controls\"></video><br/>");
    }

    public void setNewLine() {
        change(mHtml + "<br/>");
    }

    public void undo() {
        if (!mUndo.isEmpty()) {
            mRedo.push(mHtml);
            show(mUndo.pop());
        }
    }

    public void redo() {
        if (!mRedo.isEmpty()) {
            mUndo.push(mHtml);
            show(mRedo.pop());
        }
    }

    public void setBold() {
        exec("'bold'");
    }

    public void setUnderline() {
        exec("'underline'");
    }

    public void setBlockquote() {
        exec("'formatBlock','blockquote'");
    }

    public void setBullets() {
        exec("'insertUnorderedList'");
    }

    public void setNumbers() {
        exec("'insertOrderedList'");
    }

    public void setAlignLeft() {
        exec("'justifyLeft'");
    }

    public void setAlignCenter() {
        exec("'justifyCenter'");
    }

    public void setAlignRight() {
        exec("'justifyRight'");
    }
}
