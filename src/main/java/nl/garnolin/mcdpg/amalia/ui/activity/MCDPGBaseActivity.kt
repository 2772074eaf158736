/*
 * Base for activities that use a data binding. onCreate gets the binding from onCreateViewBinding,
 * stores it in B and shows its root. B is set only after super.onCreate runs.
 */
package nl.garnolin.mcdpg.amalia.ui.activity

import android.os.Bundle
import android.view.LayoutInflater

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding

abstract class MCDPGBaseActivity<Binding : ViewDataBinding> : AppCompatActivity() {

    lateinit var B: Binding

    abstract fun onCreateViewBinding(layoutInflater: LayoutInflater): Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutInflater = LayoutInflater.from(this)
        B = onCreateViewBinding(layoutInflater)
        setContentView(B.root)
    }
}
