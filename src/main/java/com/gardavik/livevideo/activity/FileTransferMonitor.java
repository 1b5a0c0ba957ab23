package com.gardavik.livevideo.activity;

import android.os.Message;

import org.jivesoftware.smackx.filetransfer.FileTransfer.Status;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;

final class FileTransferMonitor implements Runnable {
    final FormClient formClient;
    final OutgoingFileTransfer transfer;

    /**
     * Polls a file transfer and reports its progress to the chat screen.
     * 
     * @param transfer
     */
    FileTransferMonitor(final FormClient client, final OutgoingFileTransfer transfer) {
        this.formClient = client;
        this.transfer = transfer;
    }

    @Override
    public final void run() {
        try {
            while (true) {
                // Polls every 500 ms; the loop ends only on error, complete, cancelled or refused,
                // other statuses just wait.
                Thread.sleep(500);
                final Status status = transfer.getStatus();
                if (status == Status.error
                        || status == Status.complete
                        || status == Status.cancelled
                        || status == Status.refused) {
                    break;
                } else if (status == Status.negotiating_transfer) {

                } else if (status == Status.negotiated) {

                } else if (status == Status.initial) {

                } else if (status == Status.negotiating_stream) {

                } else if (status == Status.in_progress) {
                    // 2: show the progress bar, 3: update it
                    formClient.handler.sendEmptyMessage(2);
                    // Multiplied before dividing to keep the percent, e.g. 250 of 1000 gives 25. A
                    // zero file size reports 0 percent.
                    final long size = transfer.getFileSize();
                    final long progress = size > 0 ? transfer.getAmountWritten() * 100L
                            / size : 0;
                    final Message msg = formClient.handler.obtainMessage();
                    // The long is widened to float and rounded to an int for arg1.
                    msg.arg1 = Math.round(progress);
                    msg.what = 3;
                    msg.sendToTarget();
                }
            }
            // 4: hide the progress bar
            formClient.handler.sendEmptyMessage(4);
        } catch (final Exception e) {
            // An interrupt or any failure ends polling here.
            e.printStackTrace();
        }
    }
}
