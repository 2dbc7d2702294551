// Stand-in for Material's internal text-field checks (EditTextUtils).
package textinput

import android.text.InputType
import android.widget.EditText

object ViewChecks {
    @JvmStatic fun isEditable(editText: EditText): Boolean = editText.inputType != InputType.TYPE_NULL
}
