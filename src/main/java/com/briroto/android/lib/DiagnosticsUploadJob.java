package com.briroto.android.lib;

/**
 * Posts one diagnostics batch, giving up from the second failure onward.
 */
final class DiagnosticsUploadJob extends BatchPostJob
{
    public DiagnosticsUploadJob(
        GBrirotoPrivate briroto,
        BatchRequest batch)
    {
        super(briroto, batch);
    }

    //=========================================================================
    // Job Overrides
    //=========================================================================

    @Override
    public final void onComplete()
    {
        super.onComplete();

        // After more than one failure, give up and report the batch as failed
        if (!isSucceeded() && (_failures > 1))
        {
            // The job is aborted before the batch is finished as failed.
            abort();
            _batch.finish(false);
        }
    }
}
