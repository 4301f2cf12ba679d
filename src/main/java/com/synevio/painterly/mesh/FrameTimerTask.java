/*
 * Fires on a timer to advance the painter's frame counter, announcing each stored frame and any
 * phase label keyed to it. It calls finish once the counter has reached the stored frame count and
 * the painter is marked finished.
 */
package com.synevio.painterly.mesh;

import android.util.Log;

import com.synevio.painterly.utils.NotificationHelper;

import java.util.TimerTask;

class FrameTimerTask extends TimerTask
{

  final BasePainter task;

  FrameTimerTask(BasePainter task)
  {
    this.task = task;
  }


  @Override
  public void run()
  {
    // A stopped painter sends nothing more, even from a timer that started as it stopped.
    if (task.cancelled)
    {
      cancel();
      return;
    }

    if (task.counter < task.frameStore.getFrameCount())
    {
      NotificationHelper.notifyFrame(task.counter);

      // The lock makes the key check and the read one step.
      synchronized (task.labels)
      {
        if (task.labels.containsKey(task.counter))
        {
          NotificationHelper.notifyPhase(task.labels.get(task.counter));
        }
      }

      task.counter++;
    }

    else
    {
      if (task.finished)
      {
        task.finish();
      }
      else
      {
        // The timer keeps ticking until another frame is stored.
        Log.i("FRAME", "WAITING FOR NEW FRAME");
      }
    }
  }
}
