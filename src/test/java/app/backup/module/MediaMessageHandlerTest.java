package app.backup.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.Message;

import callback.MessageListener;
import listener.GridOperationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaMessageHandlerTest {
    static class GridOperation extends ServiceOperation implements GridOperationListener {
        Bundle counts;
        Message appSizes;

        @Override
        public void setGridModulesNumAndSize(Bundle moduleInfo) {
            counts = moduleInfo;
        }

        @Override
        public void onAppSizeMessage(Message msg) {
            appSizes = msg;
        }
    }

    static class Listener implements MessageListener {
        int storageNotEnough;
        int other;

        @Override
        public void onMessage(Message msg) {
            other++;
        }

        @Override
        public void onFileSystemError(Message msg) {
        }

        @Override
        public void onStorageNotEnough(Message msg) {
            storageNotEnough++;
        }

        @Override
        public void onAppsSizeEnd() {
        }
    }

    @Test
    public void moduleCountsReachTheGridOperationAndOnlyWithOne() {
        MediaMessageHandler handler = new MediaMessageHandler();
        Listener listener = new Listener();
        handler.setListener(listener);
        Message counts = Message.obtain(null, 1061);
        Bundle data = new Bundle();
        data.putInt("ModuleCount", 12);
        counts.setData(data);

        // No operation yet: the counts are dropped, the low storage still reaches the listener.
        handler.handleServiceMessage(counts);
        handler.handleServiceMessage(Message.obtain(null, 15));
        assertEquals(1, listener.storageNotEnough);

        GridOperation operation = new GridOperation();
        handler.setOperation(operation);
        handler.handleServiceMessage(counts);
        assertEquals(12, operation.counts.getInt("ModuleCount"));
        Message sizes = Message.obtain(null, 1068);
        handler.handleServiceMessage(sizes);
        assertSame(sizes, operation.appSizes);
        handler.handleServiceMessage(Message.obtain(null, 15));
        assertEquals(2, listener.storageNotEnough);
        handler.handleServiceMessage(Message.obtain(null, 4242));
        assertEquals(1, listener.other);
        assertNull(new GridOperation().counts);
    }
}
