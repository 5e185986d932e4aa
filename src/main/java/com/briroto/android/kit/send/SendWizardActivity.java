package com.briroto.android.kit.send;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.briroto.android.api.R;
import com.briroto.android.lib.GTicketPrivate;
import com.rentatec.navigator_select.hmi.briroto.GTimerControl;

///  The send wizard: the user picks how long the ticket held under the extra "key" shares the
///  location on the timer dial (it starts at the ticket's duration) and sends it, or goes back.
public class SendWizardActivity extends Activity
{
    public static final String EXTRA_KEY = "key";

    private String _key;
    private GTimerControl _timer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.briroto_send);
        _key = getIntent().getStringExtra(EXTRA_KEY);
        _timer = (GTimerControl) findViewById(R.id.timer);
        _timer.setDurationMode(BrirotoHolder.instance().getTicket(_key).getDuration());
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((GTicketPrivate) BrirotoHolder.instance().getTicket(_key)).setDuration(_timer.getDuration());
                BrirotoHolder.instance().getControlListener(_key).onCompleted();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        BrirotoHolder.instance().getControlListener(_key).onCancelled();
        super.onBackPressed();
    }
}
