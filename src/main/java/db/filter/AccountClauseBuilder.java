/*
 * Produces a SQL selection for rows with deleted = 0 whose account_id appears in an accounts
 * subquery. The subquery's condition is whatever the ClauseGroup chain builds; the constructor
 * seeds it with a deleted-state clause and then an account filter clause.
 */
package db.filter;

import android.content.Context;

import app.query.Clause;
import app.query.ClauseGroup;

import java.util.Locale;

public class AccountClauseBuilder implements Clause {
    public Clause chain = new ClauseGroup();
    public Context context;

    public AccountClauseBuilder(Context context) {
        this.context = context;
        initBuilders();
    }

    public final void initBuilders() {
        this.chain.addBuilder(new DeletedClauseBuilder(this.context)).addBuilder(new AccountFilterClauseBuilder(this.context));
    }

    @Override
    public Clause addBuilder(Clause clause) {
        if (clause != null) {
            this.chain.addBuilder(clause);
        }

        return this;
    }

    @Override
    public String build() {
        return String.format(Locale.ROOT, "deleted = 0 AND account_id in (select _id from accounts where %s)", this.chain.build());
    }
}
