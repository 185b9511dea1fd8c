/*
 * Checks the questions tab of the second home. Each row starts folded as the question plus 查看答案. A
 * tap on the question area unfolds the answer as a third text, and a second tap folds it again. An
 * error page in place of the answer gives a notice and no questions.
 */
package com.mitaro.mpzxjl.ui.fragment;

import static com.mitaro.mpzxjl.ui.fragment.HomesFragmentTest.page;
import static com.mitaro.mpzxjl.ui.fragment.HomesFragmentTest.row;
import static com.mitaro.mpzxjl.ui.fragment.HomesFragmentTest.rows;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;

import org.junit.Test;

public class AnswerFragmentTest extends AppTest {

    @Test
    public void aTapShowsTheAnswer() {
        server().setActive("prod");
        FragmentActivity home = launchAs(null);
        click(home.findViewById(R.id.rl_item3));
        // At least four rows must load before the first two are read.
        ListView list = rows(page(home, AnswerFragment.class), 4);
        View first = row(list, 0), second = row(list, 1);
        assertEquals("[如何下单?, 查看答案]", texts(first).toString());
        assertEquals("[首单真的免费吗?, 查看答案]", texts(second).toString());

        // The tap on ll_question adds the answer text to the same row view.
        click(second.findViewById(R.id.ll_question));
        assertEquals("[首单真的免费吗?, 查看答案, 是的,每个账号的第一笔订单免费,之后的订单通过支付宝支付。]", texts(second).toString());
        click(second.findViewById(R.id.ll_question));
        // The count dropping back to 2 shows the answer no longer counts among the row's texts
        // after the second tap.
        assertEquals(2, texts(second).size());
    }

    @Test
    public void anErrorPageInPlaceOfTheQuestionsIsANotice() throws Exception {
        FragmentActivity home = HomesFragmentTest.noticeForAnErrorPage("getQuestionAndAnswer", R.id.rl_item3);
        assertEquals(0, page(home, AnswerFragment.class).questionList.size());
    }
}
