/*
 * Joins the non-empty results of its child clauses with " or " to form one string.
 */
package app.query;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClauseGroup implements Clause {
    public List<Clause> clauses = new ArrayList<>();
    
    @Override
    public Clause addBuilder(Clause builder) {
        // Null children are dropped, and returning this lets calls be chained.
        if (builder != null) {
            clauses.add(builder);
        }
        return this;
    }
    
    @Override
    public String build() {
        StringBuilder resultBuilder = new StringBuilder();
        Iterator iterator = clauses.iterator();
        while (true) {
            Clause clause;
            // Children whose build() is null or empty are skipped: children giving "a=1", "" and
            // "b=2" produce "a=1 or b=2", and no children give "".
            do {
                if (!iterator.hasNext()) {
                    return resultBuilder.toString();
                }
                
                clause = (Clause) iterator.next();
            } while (TextUtils.isEmpty(clause.build()));
            
            if (resultBuilder.length() > 0) {
                // A kept child's build() runs again here, so it must return the same text each
                // time; results are joined as they are, without parentheses.
                resultBuilder.append(" or ").append(clause.build());
            } else {
                resultBuilder.append(clause.build());
            }
        }
    }
}
