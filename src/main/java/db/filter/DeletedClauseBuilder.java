/*
 * Supplies one leaf condition. When FeatureChecker reports support, it returns a not-deleted
 * clause constant chosen by whether the build is Android 13 or later; otherwise it returns an
 * empty string.
 */
package db.filter;

import android.content.Context;

import app.contact.vcard.CamCardConstants;
import app.contact.vcard.FeatureChecker;
import app.query.Clause;
import app.util6.BuildVersionUtils;

public class DeletedClauseBuilder implements Clause {
    public Context context;

    public DeletedClauseBuilder(Context context) {
        this.context = context;
    }

    @Override
    public Clause addBuilder(Clause clause) {
        return this;
    }

    @Override
    public String build() {
        if (FeatureChecker.isSupported()) {
            return BuildVersionUtils.isAndroid13OrLater() ? CamCardConstants.WHERE_CLAUSE_NOT_DELETED_18 : CamCardConstants.WHERE_CLAUSE_NOT_DELETED_17;
        }

        return "";
    }
}
