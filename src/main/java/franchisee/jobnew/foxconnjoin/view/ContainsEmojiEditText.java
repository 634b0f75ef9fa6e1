package franchisee.jobnew.foxconnjoin.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * EditText that refuses emoji: typed or pasted text holding one is dropped with a toast.
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept beside the filters from the XML (maxLength).
        InputFilter[] old = getFilters();
        // One slot longer than the XML filters (such as maxLength), so setFilters keeps them and
        // adds this one instead of replacing them.
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    // One surrogate half is enough to reject. U+1F600 is stored as 0xD83D 0xDE00,
                    // and both fall outside the allowed ranges.
                    if (isEmojiCharacter(source.charAt(i))) {
                        Toast.makeText(getContext(), "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                        // An empty result drops the whole inserted range, so a paste with one
                        // emoji loses all its text. Null keeps the input as it is.
                        return "";
                    }
                }
                return null;
            }
        };
        setFilters(filters);
    }

    /**
     * False for the characters text may hold; surrogates (emoji outside the BMP) and the
     * other control characters are true.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Allowed: NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. Everything else, including
        // 0xFFFE and 0xFFFF, counts as emoji.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)));
    }
}
