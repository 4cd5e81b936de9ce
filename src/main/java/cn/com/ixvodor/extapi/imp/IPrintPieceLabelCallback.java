package cn.com.ixvodor.extapi.imp;

/**
 * Called for each label of a job once the printer has printed it, with its index in the job.
 */
public interface IPrintPieceLabelCallback {

    void OnPrintPieceSuccessEvent(int index);
}
