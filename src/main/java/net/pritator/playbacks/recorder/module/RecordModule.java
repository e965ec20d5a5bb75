/*
 * Toothpick module that maps each recorder presenter and interactor interface to its
 * implementation class, so injecting one of these interfaces in a scope that installs the module
 * yields the matching class. All four bindings are declared in the constructor, and none of them
 * is marked singleton here.
 */
package net.pritator.playbacks.recorder.module;

import net.pritator.playbacks.recorder.interactor.AudioRecordInteractor;
import net.pritator.playbacks.recorder.interactor.AudioRecordInteractorImpl;
import net.pritator.playbacks.recorder.interactor.UploadInteractor;
import net.pritator.playbacks.recorder.interactor.UploadInteractorImpl;
import net.pritator.playbacks.recorder.presenter.MeetingRecorderPresenter;
import net.pritator.playbacks.recorder.presenter.MeetingRecorderPresenterImpl;
import net.pritator.playbacks.recorder.presenter.UploadPresenter;
import net.pritator.playbacks.recorder.presenter.UploadPresenterImpl;

import toothpick.config.Module;

public class RecordModule extends Module {

    public RecordModule(){

        bind(UploadPresenter.class).to(UploadPresenterImpl.class);

        bind(UploadInteractor.class).to(UploadInteractorImpl.class);

        bind(AudioRecordInteractor.class).to(AudioRecordInteractorImpl.class);

        bind(MeetingRecorderPresenter.class).to(MeetingRecorderPresenterImpl.class);
    }
}
