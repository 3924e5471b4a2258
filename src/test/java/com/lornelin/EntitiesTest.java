/*
 * Plain JUnit checks of the CME entities built from service JSON, written with single quotes,
 * which org.json accepts. Each entity lets the next tab open only when every key it needs is
 * present. Its error() gives the parse message naming the missing key, or null when nothing
 * failed, which includes a null input.
 */
package com.lornelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lornelin.common.mobile.Entities.FacultyData;
import com.lornelin.common.mobile.Entities.PresentationData;
import com.lornelin.common.mobile.Entities.ProgramOverViewData;
import com.lornelin.common.mobile.Entities.QuizData;
import com.lornelin.mobile.QuestionsInfo;

import org.junit.Test;

/** How the CME services' answers are parsed, and what error() reports when a key is missing. */
public class EntitiesTest {

	@Test
	public void overviewGoesOnOnlyWhenComplete() {
		ProgramOverViewData full = new ProgramOverViewData("{'nid':'7','title':'T','overview':'<p>O</p>'}");
		assertTrue(full.isGotoNextTab());
		assertEquals("<p>O</p>", full.getOverview());
		assertNull(full.error());

		ProgramOverViewData missing = new ProgramOverViewData("{'title':'T','nid':'7'}");
		assertFalse(missing.isGotoNextTab());
		assertEquals("7", missing.getNid());
		assertEquals("No value for overview", missing.error());

		ProgramOverViewData none = new ProgramOverViewData(null);
		assertFalse(none.isGotoNextTab());
		assertNull(none.error());
	}

	@Test
	public void facultyKeepsWhatWasReadBeforeAMissingKey() {
		FacultyData full = new FacultyData("{'nid':'7','faculty':{'title':'Dr. X','bio':'<p>B</p>','picture':'p.png'}}");
		assertTrue(full.isGotoNextTab());
		assertEquals("Dr. X", full.getTitle());

		// A missing "bio" keeps the picture already read but leaves the title null, so a half-read
		// faculty still has some fields set.
		FacultyData missing = new FacultyData("{'nid':'7','faculty':{'title':'Dr. X','picture':'p.png'}}");
		assertEquals("p.png", missing.getPicture());
		assertNull(missing.getTitle());
		assertFalse(missing.isGotoNextTab());
		assertEquals("No value for bio", missing.error());
	}

	@Test
	public void presentationReportsAMissingVideo() {
		PresentationData missing = new PresentationData("{'nid':'7','title':'T'}");
		assertEquals("T", missing.getTitle());
		assertNull(missing.getPresentation());
		assertEquals("No value for presentation", missing.error());
	}

	@Test
	public void quizParsesItsQuestionsAndKeepsThoseBeforeABrokenOne() {
		// The second question has no answers array but is still kept with its text, so one broken
		// question does not make the whole quiz fail.
		QuizData quiz = new QuizData("{'nid':'7','title':'T','quiz':{'required_correct':2,'questions':["
				+ "{'question':'Q1','answers':['a1','a2'],'correct_answer':1},{'question':'Q2','correct_answer':0}]}}");
		// The numeric required count 2 comes back as the string "2", and the answer "a2" at index
		// 1 has the id "1".
		assertEquals("2", quiz.getRequiredCorrect());
		assertNull(quiz.error());
		assertEquals(2, quiz.getQuestionInfo().size());
		QuestionsInfo first = quiz.getQuestionInfo().get(0);
		assertEquals("1", first.getCorrectAns());
		assertEquals("a2", first.getAnswers().get(1).getAnswer());
		assertEquals("1", first.getAnswers().get(1).getAnswerId());
		QuestionsInfo broken = quiz.getQuestionInfo().get(1);
		assertEquals("Q2", broken.getQuestion());
		assertNull(broken.getAnswers());
		assertEquals(-1, broken.getUserCheckedItem());

		// Without a quiz object there is no question list at all, rather than an empty one.
		QuizData noQuiz = new QuizData("{'nid':'7','title':'T'}");
		assertNull(noQuiz.getQuestionInfo());
		assertEquals("No value for quiz", noQuiz.error());
	}
}
