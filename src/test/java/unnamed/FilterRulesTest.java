/*
 * Plain JUnit tests of the filter rules: how a single FilterCondition matches text for each
 * operator, and how a FilterGroup joins two conditions with AND or OR.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.FilterCondition.Operator.*;

public class FilterRulesTest {
    /**
     * Builds a one-off condition from operator and value and reports whether text passes it.
     */
    static boolean test(FilterCondition.Operator operator, String value, String text) {
        return new FilterCondition(operator, value).matches(text);
    }

    @Test
    public void eachOperatorComparesNumbersAsNumbersAndTextIgnoringCase() {
        // Which of the texts 9, 10, 10.0, 100 pass each comparison with 10.
        String[] texts = {"9", "10", "10.0", "100"};
        // Each string gives the pass marks for 9, 10, 10.0 and 100 in that order. Numbers compare
        // by value, so 10.0 equals 10 and 9 is less than 10, even though as text "9" would sort
        // after "10". NONE passes every text.
        Object[][] expected = {
                {EQUAL, "0110"}, {NOT_EQUAL, "1001"}, {GREATER, "0001"}, {GREATER_EQUAL, "0111"},
                {LESS, "1000"}, {LESS_EQUAL, "1110"}, {NONE, "1111"}};
        for (Object[] row : expected) {
            StringBuilder passed = new StringBuilder();
            for (String text : texts) {
                passed.append(test((FilterCondition.Operator) row[0], "10", text) ? '1' : '0');
            }
            assertEquals(row[0].toString(), row[1], passed.toString());
        }
        // Text comparison ignores case. "apricot" is less than "B" because a comes before b, while
        // a case-sensitive compare would put lowercase a (97) above uppercase B (66).
        assertTrue(test(EQUAL, "apple", "Apple"));
        assertTrue(test(GREATER, "apple", "banana"));
        assertTrue(test(LESS, "B", "apricot"));
        assertTrue(test(STARTS_WITH, "ap", "Apricot"));
        assertFalse(test(NOT_STARTS_WITH, "ap", "Apricot"));
        assertTrue(test(ENDS_WITH, "ON", "melon"));
        assertFalse(test(NOT_ENDS_WITH, "ON", "melon"));
        assertTrue(test(CONTAINS, "err", "Cherry"));
        assertFalse(test(NOT_CONTAINS, "err", "Cherry"));
        assertTrue(test(NOT_CONTAINS, "x", "Cherry"));
    }

    @Test
    public void groupJoinsItsConditionsWithAndOrOr() {
        FilterCondition over5 = new FilterCondition(GREATER, "5");
        FilterCondition under15 = new FilterCondition(LESS, "15");
        // NONE alone passes every text, yet in a group it is left out rather than joined. With OR,
        // 3 still fails because over5 fails, and with AND, 7 passes on over5 alone.
        FilterCondition none = new FilterCondition(NONE, "");
        FilterGroup and = new FilterGroup(FilterGroup.Connective.AND, over5, under15);
        FilterGroup or = new FilterGroup(FilterGroup.Connective.OR, new FilterCondition(LESS, "5"), new FilterCondition(GREATER, "15"));
        assertTrue(and.accepts("12"));
        assertFalse(and.accepts("20"));
        assertFalse(and.accepts("3"));
        assertTrue(or.accepts("3"));
        assertTrue(or.accepts("20"));
        assertFalse(or.accepts("12"));
        // A second condition without operator leaves the first alone, with either join.
        assertFalse(new FilterGroup(FilterGroup.Connective.OR, over5, none).accepts("3"));
        assertTrue(new FilterGroup(FilterGroup.Connective.AND, over5, none).accepts("7"));
    }
}
