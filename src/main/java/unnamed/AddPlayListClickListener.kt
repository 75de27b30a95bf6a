/*
 * Drives the play-list sheet's add and delete dialogs from one click-listener class, choosing the
 * behaviour by the action number it was built with. Opening the add dialog wires its cancel button
 * to action 3 and its OK button to action 1, so the dialog's own buttons come back into this same
 * class.
 */
package unnamed

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.bribevex.R
import com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment

/**
 * The play-list sheet's own buttons: action 0 opens the new-play-list dialog, 1 creates the play
 * list named there, 2 closes the delete confirmation, any other closes the new-play-list dialog.
 */
class AddPlayListClickListener(val sheet: PlayListBottomSheetFragment, val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Built once and reused; the name field is emptied each time it opens.
                if (sheet.addDialog == null) {
                    sheet.addDialog = Dialog(sheet.requireContext()).apply {
                        requestWindowFeature(Window.FEATURE_NO_TITLE)
                        window?.setBackgroundDrawableResource(android.R.color.transparent)
                        setContentView(R.layout.dialog_add_play_list)
                        findViewById<TextView>(R.id.btn_cancel)
                            ?.setOnClickListener(AddPlayListClickListener(sheet, 3))
                        findViewById<TextView>(R.id.btn_ok)
                            ?.setOnClickListener(AddPlayListClickListener(sheet, 1))
                    }
                }
                sheet.addDialog?.findViewById<EditText>(R.id.edt_play_list_name)?.setText("")
                sheet.addDialog?.show()
            }
            1 -> {
                // A missing dialog or field reads as an empty name, which the blank check then
                // rejects.
                val name = sheet.addDialog?.findViewById<EditText>(R.id.edt_play_list_name)
                    ?.text?.toString()?.trim().orEmpty()
                // A blank name creates nothing and leaves the dialog open.
                if (name.isBlank()) return
                (sheet.playListManager as PlayListSelectHandler?)?.movieViewModel()?.createPlayList(name)
                // The create call goes through the sheet's play-list manager. If that manager is
                // null, nothing is created but the dialog still closes.
                sheet.addDialog?.dismiss()
            }
            2 -> sheet.deleteDialog?.dismiss()
            else -> sheet.addDialog?.dismiss()
        }
    }
}
