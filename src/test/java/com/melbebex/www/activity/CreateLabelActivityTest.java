/*
 * Robolectric tests for the label settings screen. The screen must refuse to go on until both
 * width and height are valid, and then open the editor with a new template built from its fields.
 * When the screen is reached from an open editor, it must send the changed size back to that same
 * editor instance, which keeps its template id.
 */
package com.melbebex.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Spinner;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.Host;
import com.melbebex.www.data.TemplateBean;
import com.melbebex.www.view.PrintTagLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateLabelActivityTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The tests wait until this bitmap is non-null before measuring it.
     */
    private static Bitmap paper(Activity editor) {
        return ((PrintTagLayout) editor.findViewById(R.id.print_layout)).getmBitmap();
    }

    @Test
    public void newLabelOpensTheEditorWithANewTemplateOfThatSize() {
        CreateLabelActivity settings = Host.start(CreateLabelActivity.class,
                CreateLabelActivity.createIntent(RuntimeEnvironment.getApplication()));
        // Width is filled but height is left empty, so this first click must be refused with a
        // toast and must not start an activity.
        type(settings, R.id.create_label_name, "价签");
        type(settings, R.id.create_label_width, "50");
        settings.findViewById(R.id.create_label_sure).performClick();
        Host.idle(100);
        assertEquals("请输入标签的宽度和高度", ShadowToast.getTextOfLatestToast());
        // A height of zero is refused with the same toast as an empty height.
        type(settings, R.id.create_label_height, "0");
        settings.findViewById(R.id.create_label_sure).performClick();
        Host.idle(100);
        assertEquals("请输入标签的宽度和高度", ShadowToast.getTextOfLatestToast());
        // Neither refused click may have started the editor.
        assertNull(shadowOf(settings).peekNextStartedActivity());

        type(settings, R.id.create_label_height, "30");
        ((Spinner) settings.findViewById(R.id.create_label_type)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.create_label_rotate)).setSelection(1);
        type(settings, R.id.create_label_cable_length, "12");
        settings.findViewById(R.id.create_label_sure).performClick();

        // The new template travels in the "template" extra; a label created here has id -1, unlike
        // the id 7 that the second test keeps through its round trip.
        TemplateBean label = shadowOf(settings).peekNextStartedActivity().getParcelableExtra("template");
        assertEquals(-1, label.id);
        assertEquals("价签", label.name);
        assertEquals(50, label.width);
        assertEquals(30, label.height);
        assertEquals(1, label.type);
        assertEquals(90, label.rotate);
        assertEquals(12, label.cable_length);
        // The settings screen finishes itself once it hands off to the editor.
        assertTrue(settings.isFinishing());
        Activity editor = Host.next(settings);
        assertTrue(editor instanceof PrintActivity);
        assertTrue(Host.waitFor(() -> paper(editor) != null));
        // The editor's paper bitmap must keep the label's 50:30 shape, about 1.667, within 0.05.
        assertEquals(50 / 30f, paper(editor).getWidth() / (float) paper(editor).getHeight(), 0.05f);
    }

    @Test
    public void changedSettingsResizeTheOpenEditor() {
        TemplateBean label = new TemplateBean();
        label.id = 7;
        label.name = "旧标签";
        label.width = 40;
        label.height = 30;
        ActivityController<PrintActivity> editing = Robolectric.buildActivity(PrintActivity.class,
                PrintActivity.createIntent(RuntimeEnvironment.getApplication()).putExtra("template", label)).setup();
        PrintActivity editor = editing.get();
        assertTrue(Host.waitFor(() -> paper(editor) != null));

        // Tapping the title opens the settings screen prefilled from the current template; the
        // controller then pauses and stops the editor, as happens when the editor is covered.
        editor.findViewById(R.id.title_tv).performClick();
        editing.pause().stop();
        Activity settings = Host.next(editor);
        assertEquals("旧标签", ((EditText) settings.findViewById(R.id.create_label_name)).getText().toString());
        assertEquals("40", ((EditText) settings.findViewById(R.id.create_label_width)).getText().toString());
        type(settings, R.id.create_label_width, "80");
        type(settings, R.id.create_label_height, "20");
        settings.findViewById(R.id.create_label_sure).performClick();

        // the editor is singleTop: Android hands it the intent and brings it back
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrintActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // The returned intent is delivered to the same controller, so the same editor object is
        // checked afterwards.
        editing.newIntent(back).restart().resume();
        // The id survives while the width follows the new settings.
        assertEquals(7, editor.templateBean.id);
        assertEquals(80, editor.templateBean.width);
        // A label of 80 by 20 gives a 4:1 paper, accepted within 0.1.
        assertEquals(4f, paper(editor).getWidth() / (float) paper(editor).getHeight(), 0.1f);
    }
}
