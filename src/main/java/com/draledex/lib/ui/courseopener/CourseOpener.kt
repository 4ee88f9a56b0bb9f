/*
 * Decides how to open a course resource's document and starts the matching reader screen, or asks
 * the user through CourseOpenerUserRequester whether to stream, download, pause or open the
 * download queue. openDownloadableDocument loads the Resource, picks one document and either opens
 * it directly by type or hands it to the requester with a listener that carries the document,
 * resource and question id. The listeners pass the user's choice to manageUserChoice or
 * manageJwPlayerUserChoice. The JW Player path builds a resource provider, registers a listener
 * that drives a progress dialog, and on success either opens a stream reader or stores the fetched
 * URL on the document and asks the download service to resume. Each reader-launching method first
 * saves the resource's last open time and logs an analytics event.
 */
package com.draledex.lib.ui.courseopener

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.google.firebase.analytics.FirebaseAnalytics
import com.draledex.lib.MyApplication
import com.draledex.lib.data.profile.UserLMS
import com.draledex.lib.data.provider.Resource
import com.draledex.lib.data.provider.downloadableDocument.DownloadableDocument
import com.draledex.lib.data.provider.downloadableDocument.JwPlayerDownloadableDocument
import com.draledex.lib.services.downloads.DocumentDownloadService
import com.draledex.lib.ui.courseopener.readers.ReaderSlidesActivity
import com.draledex.lib.ui.courseopener.readers.ReaderVideoJWActivity
import com.draledex.lib.ui.courseopener.readers.ReaderWebContentActivity
import com.draledex.lib.ui.download.DownloadQueueActivity
import com.draledex.module_communication.jwPlayerDataProvider.data.JwPlayerResourceRepositoryImpl
import com.draledex.module_communication.jwPlayerDataProvider.datasource.remote.JwPlayerResourceApi
import com.draledex.module_communication.jwPlayerDataProvider.datasource.remote.JwpResourceRemoteDataSourceImpl
import com.draledex.module_communication.jwPlayerDataProvider.domain.VideoUtils
import com.draledex.module_communication.jwPlayerDataProvider.domain.usecase.FetchJwPlayerResourceUseCase
import com.draledex.module_communication.jwPlayerDataProvider.presentation.entities.JwPlayerDataConfig
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.JwPlayerMediaType
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.JwPlayerResourceProvider
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.JwPlayerResourceProviderImpl
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.entities.JwPlayerAudioResourceRequest
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.entities.JwPlayerAudioResourceResult
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.entities.JwPlayerResourceRequest
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.entities.JwPlayerResourceResult
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.entities.JwPlayerStreamResourceRequest
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.entities.JwPlayerStreamResourceResult
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.entities.JwPlayerVideoResourceRequest
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.entities.JwPlayerVideoResourceResult
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.requester.JwPlayerResourceRequesterFactory
import com.draledex.module_network.createNetworkClient
import com.draledex.module_presentation_base.components.CircleProgressDialog
import com.draledex.module_presentation_base.extensions.ConnectivityHelper
import com.studilib.R

// Appelle CourseOpenerUserRequester qui va dans un premier temps vérifier si le document à lire a un document dl ou téléchargeable comme streaming
// si dl et check, on lit directement ,sinon on regarde si question réseau
// si oui, on ouvre en streaming
// si non on affiche une popup.
class CourseOpener(internal val mActivity: Activity, // Activity appelante. On s'en sert pour afficher des AlertDialog
                   internal val mDownloadService: DocumentDownloadService? = null) { // Service de téléchargement gérant les fichiers téléchargeables. On s'en sert pour envoyer les demandes au service
    /**
     * Built once per CourseOpener and tied to the same activity; each request call passes its own
     * listener, so the choice callback always knows which document and resource it belongs to.
     */
    private val mCourseOpenerUserRequester: CourseOpenerUserRequester = CourseOpenerUserRequester(mActivity) // Sert à afficher les boîtes de communication avec l'utilisateur. C'est lui qui gère les actions de l'utilisateur. On s'abonne à lui.


    // Cette librairie est avant tout prévue pour pouvoir ouvrir les cours. C'est la manière la plus simple de les utiliser.
    //
    // Cette lib se base sur la classe Resource pour afficher le cours.
    // Cette classe aggrège les documents (DownloadableDocument) passés en paramètre par le back office.
    // En fonction de l'url (propriété mDownloadUrl des DownloadableDocument) et du type (propiété mType des DownloadableDocument), on choisira la façon d'ouvrir le document.
    // Puis, en fonction de l'etat de téléchargement des fichiers de la ressource, on pourra aussi choisir de les ouvrir en streaming (pas plus d'un fichier) ou de déclencher leur téléchargement. Le streaming est possible pour la lecture en ligne.
    fun openDownloadableDocument(resId: String, questionId: String, isDownloadDialog: Boolean = false, document: DownloadableDocument? = null) {
        val contentResolver = mActivity.contentResolver
        // Looks the resource up through the activity's content resolver; the children it returns
        // supply mDocumentsList, which the rest of this method reads.
        val res = Resource.getResourceByIdWithChild(contentResolver, resId, true)

        // An unknown resource id makes the whole call a silent no-op: nothing is logged and
        // nothing is shown.
        if (res != null) {
            // An explicitly passed document wins; otherwise the first document of the resource is
            // used, and a null or empty list logs an error and returns without opening anything.
            val doc = document ?: run {
                if (res.mDocumentsList == null) {
                    Log.e(TAG, "openDownloadableDocument() : DownloadableDocument must be NOT NULL")
                    return
                }

                if (res.mDocumentsList.isEmpty()) {
                    Log.e(TAG, "openDownloadableDocument() : DownloadableDocument must be NOT NULL")
                    return
                }

                res.mDocumentsList[0]
            }

            // Opens at once when the file is already downloaded, when its type can't be
            // downloaded, or when isDownloadDialog is true. manageUserChoice sets that flag for
            // PLAY_STREAM_MEDIA, so the second pass skips the prompt. Example: a not-downloaded
            // "quiz" fails isDocumentDownloadable and goes straight to openWebDocument. A
            // not-downloaded "pdf" with a bound service goes to the requester instead. The
            // "jwplayer" branch casts, so any document typed "jwplayer" must be a
            // JwPlayerDownloadableDocument.
            if (doc.mDownloaded || !isDocumentDownloadable(doc) || isDownloadDialog) {
                // RESSOURCE DOWNLOADED ---> VIEW FILE
                when (doc.mType) {
                    "video", "interne", "vimeo" -> // FOR VIDEOS
                        handleVideoDocument(mActivity, res, questionId)

                    "jwplayer" -> // JWPLAYER : CHOIX DE L'UTILISATEUR
                        mCourseOpenerUserRequester.request(doc as JwPlayerDownloadableDocument, getUserRequesterJwPlayerListener(doc, res, questionId))

                    "pdf", "opale", "scorm", "quiz", "enonce", "epub", "corrige", "scholarvox" -> // FOR PDF | SLIDES
                        openWebDocument(mActivity, questionId, doc, res.mId, res.mVersionId)

                    else -> showDialogNotHandledType(mActivity)
                }
            }
            // RESSOURCE NOT DOWNLOADED
            else if (mDownloadService == null) {
                // download service not bind, pass
                return
            } else {
                // hasMultipleDocs is true only when the caller supplied the document. A later
                // stream choice then reopens that same document instead of falling back to the
                // first one in the list.
                if (doc !is JwPlayerDownloadableDocument) {
                    mCourseOpenerUserRequester.request(doc, getUserRequesterListener(doc, res, questionId, document != null))
                } else {
                    mCourseOpenerUserRequester.request(doc, getUserRequesterJwPlayerListener(doc, res, questionId))
                }
            }
        }
    }

    /**
     * Captures the document and context in a listener so the requester's asynchronous answer can
     * be routed to manageUserChoice. It is only created after mDownloadService was checked
     * non-null, which the forced unwraps in manageUserChoice rely on.
     */
    private fun getUserRequesterListener(doc: DownloadableDocument, res: Resource, questionId: String, hasMultipleDocs: Boolean): CourseOpenerUserRequester.Listener {
        return object : CourseOpenerUserRequester.Listener {

            override fun onUserChoice(choice: CourseOpenerUserRequester.UserChoice) {
                manageUserChoice(choice, doc, res, questionId, hasMultipleDocs)
            }
        }
    }

    private fun getUserRequesterJwPlayerListener(doc: JwPlayerDownloadableDocument, res: Resource, questionId: String): CourseOpenerUserRequester.JwPlayerListener {
        return object : CourseOpenerUserRequester.JwPlayerListener {

            override fun onUserChoice(choice: CourseOpenerUserRequester.JwPlayerUserChoice) {
                // A new JwPlayerResourceProvider is assembled for every choice, from the
                // application context rather than the activity.
                manageJwPlayerUserChoice(choice, doc, res, questionId, getJwPlayerProvider(mActivity.applicationContext))
            }
        }
    }

    private fun handleVideoDocument(activity: Activity, res: Resource, questionId: String) {
        // Reads the resource's first document, not the document chosen in
        // openDownloadableDocument, so the type checks below use that first entry.
        val videoDoc = res.mDocumentsList[0]

        // VIDEO FROM INTERNE CONTENT
        when {
            // The order of checks matters: any document whose URL ends in "html" goes to the
            // internal web reader, even one typed "vimeo". Example: type "video" with a URL ending
            // in "html" opens through openInterneContentVideo, while type "video" with another URL
            // falls through to the standalone player.
            videoDoc.mType == "interne" || videoDoc.mDownloadUrl.endsWith("html") ->
                openInterneContentVideo(activity, videoDoc, res, questionId)
            videoDoc.mType == "vimeo" ->
                openVimeoVideo(activity, videoDoc, res, questionId)
            else -> // STANDALONE VIDEO
                openStandaloneVideo(activity, videoDoc, questionId)
        }
    }

    private fun handleLocalJwPlayerVideo(activity: Activity, res: Resource, questionId: String) {
        // VIDEO FROM RICH MEDIA
        if (RichMediaHelper.isRichMedia(res) && ConnectivityHelper.isConnectedToNetwork(activity)) {
            val doc = RichMediaHelper.getDownloadableDoc(res)
            // The local file path of the rich media document is passed as the video URL, and the
            // question id is replaced by an empty string.
            openRichmediaVideo(activity, res.mId, res.mVersionId, doc.mFilePath, doc, RichMediaHelper.getDiaporamaUrl(res), RichMediaHelper.getChapterUrl(res), "")
        } else {
            // STANDALONE VIDEO
            val doc = res.mDocumentsList[0]
            openStandaloneVideo(activity, doc, questionId)
        }
    }

    private fun sendAnalyticsResourceOpened(activity: Activity, doc: DownloadableDocument, openType: String) {
        // Requires the activity's application to be MyApplication, since the cast gives access to
        // its Firebase tracker.
        val tracker: FirebaseAnalytics = (activity.application as MyApplication).tracker
        val bundle = Bundle()
        bundle.putString("item_id", doc.mId)
        bundle.putString("item_name", doc.mName)
        bundle.putString("ITEM_TYPE", "DownloadableDocument")
        // The open type is a localized string resource, so the logged value follows the app's
        // resources rather than a constant.
        bundle.putString("OPEN_TYPE", openType)
        tracker.logEvent("view_item", bundle)
    }

    private fun saveLastOpenDateForResource(context: Context, id: String) {
        // The resource is looked up by its database id here, unlike openDownloadableDocument,
        // which uses the resource id.
        val studiResource = Resource.getResourceWithDbId(context.contentResolver, id, true)

        // A missing resource is skipped silently; otherwise the open time is stored as epoch
        // milliseconds and written back through the content resolver.
        studiResource?.run {
            studiResource.mLastOpenDate = System.currentTimeMillis()
            Resource.Resources.updateResourceInDb(context.contentResolver, studiResource)
        }
    }

    /**
     * Shared by every web-rendered type, from pdf to scholarvox; the reader receives the raw
     * document type so it can pick how to render.
     */
    private fun openWebDocument(activity: Activity, questionId: String, doc: DownloadableDocument, resId: String, resVersionId: String) {
        saveLastOpenDateForResource(activity, doc.mRessourceDbId)
        sendAnalyticsResourceOpened(activity, doc, activity.getString(R.string.GA_CATEGORY_OPEN_RESSOURCE_ACTION_DOWNLOADED))

        val intent = Intent(activity, ReaderWebContentActivity::class.java)
        intent.putExtra("id", doc.mDbId)
        intent.putExtra("ressource_id", resId)
        intent.putExtra("ressource_version_id", resVersionId)
        intent.putExtra("document_type", doc.mType)
        intent.putExtra(ARG_QUESTION_ID, questionId)
        // The only reader started for a result, with REQUEST_CODE, so the calling activity can
        // react in its onActivityResult when the reader closes.
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * Uses the same web reader as openWebDocument, but passes the fixed type "Default" and starts
     * without expecting a result.
     */
    private fun openInterneContentVideo(activity: Activity, doc: DownloadableDocument, res: Resource, questionId: String) {
        saveLastOpenDateForResource(activity, doc.mRessourceDbId)
        sendAnalyticsResourceOpened(activity, doc, activity.getString(R.string.GA_CATEGORY_OPEN_RESSOURCE_ACTION_DOWNLOADED))

        val intent = Intent(activity, ReaderWebContentActivity::class.java)
        intent.putExtra("id", doc.mDbId)
        intent.putExtra("ressource_id", res.mId)
        intent.putExtra("ressource_version_id", res.mVersionId)
        intent.putExtra("document_type", "Default")
        intent.putExtra(ARG_QUESTION_ID, questionId)
        activity.startActivity(intent)
    }

    /**
     * Same as openInterneContentVideo, except the reader is told the type "vimeo".
     */
    private fun openVimeoVideo(activity: Activity, doc: DownloadableDocument, res: Resource, questionId: String) {
        saveLastOpenDateForResource(activity, doc.mRessourceDbId)
        sendAnalyticsResourceOpened(activity, doc, activity.getString(R.string.GA_CATEGORY_OPEN_RESSOURCE_ACTION_DOWNLOADED))

        val intent = Intent(activity, ReaderWebContentActivity::class.java)
        intent.putExtra("id", doc.mDbId)
        intent.putExtra("ressource_id", res.mId)
        intent.putExtra("ressource_version_id", res.mVersionId)
        intent.putExtra("document_type", "vimeo")
        intent.putExtra(ARG_QUESTION_ID, questionId)
        activity.startActivity(intent)
    }

    /**
     * videoUrl is either a local file path (from handleLocalJwPlayerVideo) or a stream URL
     * returned by the JW Player provider. The slide and chapter URLs let ReaderSlidesActivity show
     * the slides alongside the video.
     */
    internal fun openRichmediaVideo(activity: Activity, resId: String, resVersionId: String, videoUrl: String, doc: DownloadableDocument, slideURL: String, chapterURL: String, questionId: String) {
        saveLastOpenDateForResource(activity, doc.mRessourceDbId)
        sendAnalyticsResourceOpened(activity, doc, activity.getString(R.string.GA_CATEGORY_OPEN_RESSOURCE_ACTION_DOWNLOADED))

        val intent = Intent(activity, ReaderSlidesActivity::class.java)
        intent.putExtra("ressource_id", resId)
        intent.putExtra("ressource_version_id", resVersionId)
        intent.putExtra("ressource_obj_id", doc.mId)
        intent.putExtra(ARG_QUESTION_ID, questionId)

        intent.putExtra("DOC_NAME", doc.mName)
        intent.putExtra("VIDEO_URL", videoUrl)
        intent.putExtra("SLIDE_URL", slideURL)
        intent.putExtra("CHAPTER_URL", chapterURL)
        activity.startActivity(intent)
    }

    /**
     * jwPlayerData is present only for streams. It is wrapped in a one-element parcelable list
     * because the reader reads a list extra; without it, the reader gets only the document's
     * database id.
     */
    internal fun openStandaloneVideo(activity: Activity, doc: DownloadableDocument, questionId: String, jwPlayerData: JwPlayerDataConfig? = null) {
        saveLastOpenDateForResource(activity, doc.mRessourceDbId)
        sendAnalyticsResourceOpened(activity, doc, activity.getString(R.string.GA_CATEGORY_OPEN_RESSOURCE_ACTION_DOWNLOADED))

        val intent = Intent(activity, ReaderVideoJWActivity::class.java)
        intent.putExtra("arg_document_id", doc.mDbId)
        intent.putExtra(ARG_QUESTION_ID, questionId)
        jwPlayerData?.let {
            val jwPlayerDataConfig = ArrayList<JwPlayerDataConfig>()
            jwPlayerDataConfig.add(jwPlayerData)
            intent.putParcelableArrayListExtra("arg_jwplayer_data_config", jwPlayerDataConfig)
        }
        activity.startActivity(intent)
    }

    // Ouvre la file des téléchargements
    private fun openDownloadActivity(activity: Activity) {
        activity.startActivity(Intent(activity, DownloadQueueActivity::class.java))
    }

    // Gère le choix de l'utilisateur au travers de de la communication
    private fun manageUserChoice(choice: CourseOpenerUserRequester.UserChoice, doc: DownloadableDocument, res: Resource, questionId: String, hasMultipleDocs: Boolean = false) {
        when (choice) {
            // Re-enters openDownloadableDocument with isDownloadDialog set, which forces the type
            // dispatch even though the file isn't downloaded.
            CourseOpenerUserRequester.UserChoice.PLAY_STREAM_MEDIA -> {
                if (hasMultipleDocs) {
                    openDownloadableDocument(res.mId, questionId, true, doc)
                } else {
                    openDownloadableDocument(res.mId, questionId, true)
                }
            }

            CourseOpenerUserRequester.UserChoice.START_DOWNLOAD -> {
                // The attempt counter is reset and saved to the database before the service is
                // asked to resume this document by its database id.
                doc.mAttemptCpt = 0
                DownloadableDocument.DownloadableDocuments.updateDocument(mActivity.contentResolver, doc)
                mDownloadService!!.resumeDownloadsForDocumentWithIds(arrayListOf(doc.mDbId))
            }

            CourseOpenerUserRequester.UserChoice.PAUSE_DOWNLOAD ->
                mDownloadService!!.pauseDownloadForDocumentsWithIds(arrayListOf(doc.mDbId))

            CourseOpenerUserRequester.UserChoice.OPEN_DOWNLOAD_MANAGER ->
                openDownloadActivity(mActivity)

            else -> throw RuntimeException("CourseOpener - askDownloadDialog(): Unknown dialog choice -> $choice")
        }
    }

    // JwPlayer
    private fun manageJwPlayerUserChoice(choice: CourseOpenerUserRequester.JwPlayerUserChoice, doc: JwPlayerDownloadableDocument, res: Resource, questionId: String,
                                         jwPlayerResourceProvider: JwPlayerResourceProvider) {
        when (choice) {
            // Plays the already downloaded JW Player file, as rich media when possible or
            // standalone otherwise.
            CourseOpenerUserRequester.JwPlayerUserChoice.PLAY_LOCAL_MEDIA ->
                handleLocalJwPlayerVideo(mActivity, res, questionId)

            CourseOpenerUserRequester.JwPlayerUserChoice.RESUME_DOWNLOAD -> {
                doc.mAttemptCpt = 0
                DownloadableDocument.DownloadableDocuments.updateDocument(mActivity.contentResolver, doc)
                mDownloadService!!.resumeDownloadsForDocumentWithIds(arrayListOf(doc.mDbId))
            }

            CourseOpenerUserRequester.JwPlayerUserChoice.PAUSE_DOWNLOAD -> {
                mDownloadService!!.pauseDownloadForDocumentsWithIds(arrayListOf(doc.mDbId))
            }

            CourseOpenerUserRequester.JwPlayerUserChoice.OPEN_DOWNLOAD_MANAGER ->
                openDownloadActivity(mActivity)

            else -> {
                // The remaining choices all need a URL fetched first. Each maps to a request keyed
                // by the resource's unique id: stream, audio, or video in HD or SD quality. Any
                // other choice throws.
                val jwpResourceRequest: JwPlayerResourceRequest = when (choice) {
                    CourseOpenerUserRequester.JwPlayerUserChoice.PLAY_STREAM_MEDIA ->
                        JwPlayerStreamResourceRequest(res.mUniqueId)

                    CourseOpenerUserRequester.JwPlayerUserChoice.START_DOWNLOAD_AUDIO ->
                        JwPlayerAudioResourceRequest(res.mUniqueId)

                    CourseOpenerUserRequester.JwPlayerUserChoice.START_DOWNLOAD_HD ->
                        JwPlayerVideoResourceRequest(res.mUniqueId, VideoUtils.VideoQualityType.HD)

                    CourseOpenerUserRequester.JwPlayerUserChoice.START_DOWNLOAD_SD ->
                        JwPlayerVideoResourceRequest(res.mUniqueId, VideoUtils.VideoQualityType.SD)

                    else -> throw RuntimeException("CourseOpener - showJwPlayerDialog(): Unknown dialog choice -> $choice")
                }

                // The listener is registered before the request starts so the loading callback can
                // show the progress dialog from the first event.
                jwPlayerResourceProvider.registerListener(getJwPlayerProviderListener(jwPlayerResourceProvider, doc, questionId, res))

                jwPlayerResourceProvider.getResourceUrl(jwpResourceRequest)
            }
        }
    }

    private fun getJwPlayerProvider(context: Context): JwPlayerResourceProvider {
        // Both the endpoint path and the LMS base URL come from string resources; the user's LMS
        // token is read once, when the provider is built.
        val getJwResourceUrl = context.getString(R.string.LMS_GET_JWPLAYER_RESOURCE)
        val lmsUserBaseUrl = context.getString(R.string.PREFIX_LMS_URL)

        // The chain runs from the API client to the remote data source, repository, use case and
        // requester factory; the provider only sees the factory.
        val jwpResourceApi = createNetworkClient("https://lms.example").create(JwPlayerResourceApi::class.java)
        val apiToken = UserLMS.getInstance(context).mToken
        val remoteDataSource = JwpResourceRemoteDataSourceImpl(jwpResourceApi, lmsUserBaseUrl, getJwResourceUrl, apiToken)
        val repository = JwPlayerResourceRepositoryImpl(remoteDataSource)
        val useCase = FetchJwPlayerResourceUseCase(repository)
        val requesterFactory = JwPlayerResourceRequesterFactory(useCase, context)

        return JwPlayerResourceProviderImpl(requesterFactory)
    }

    private fun getJwPlayerProviderListener(jwPlayerResourceProvider: JwPlayerResourceProvider, doc: JwPlayerDownloadableDocument, questionId: String, resource: Resource): JwPlayerResourceProvider.Listener {
        return object : JwPlayerResourceProvider.Listener {
            /**
             * Created with the listener but shown only when the provider reports loading.
             */
            val progressDialog = CircleProgressDialog(mActivity, true)

            init {
                initProgressDialog()
            }

            private fun initProgressDialog() {
                progressDialog.setMessage(mActivity.getString(R.string.chargement_en_cours))
                // Dismissing or cancelling the dialog both call destroy on the provider, so
                // backing out of the dialog ends the provider's work for this choice.
                progressDialog.setOnDismissListener { _ -> onProgressDialogDismissed() }
                progressDialog.setOnCancelListener { _ -> onProgressDialogDismissed() }
            }

            override fun onJwPlayerResourceSuccess(result: JwPlayerResourceResult) {
                // Results that arrive after the activity is finishing are dropped, and the dialog
                // is left alone.
                if (mActivity.isFinishing) {
                    return
                }

                // Stream results are played right away. Every other result type becomes a queued
                // download on the same document.
                if (result is JwPlayerStreamResourceResult) {
                    doc.mJwPlayerMediaType = JwPlayerMediaType.STREAM

                    when {
                        // RICH MEDIA
                        RichMediaHelper.isRichMedia(resource) ->
                            openRichmediaVideo(mActivity, resource.mId, resource.mVersionId, result.resourceUrl, doc, RichMediaHelper.getDiaporamaUrl(resource), RichMediaHelper.getChapterUrl(resource), "")
                        else -> // STANDALONE VIDEO
                            openStandaloneVideo(mActivity, doc, questionId, result.mapToConfig())
                    }
                } else {

                    when (result) {
                        is JwPlayerStreamResourceResult -> doc.mJwPlayerMediaType = JwPlayerMediaType.STREAM
                        is JwPlayerVideoResourceResult -> {
                            // The video height from the result is kept on the document, alongside
                            // the video media type.
                            doc.mJwPlayerVideoHeight = result.videoHeight
                            doc.mJwPlayerMediaType = JwPlayerMediaType.VIDEO
                        }

                        is JwPlayerAudioResourceResult -> doc.mJwPlayerMediaType = JwPlayerMediaType.AUDIO

                        else ->
                            throw RuntimeException("CourseOpener - onJwPlayerResourceSuccess(): Unknown JwPlayerResourceResult class type!")
                    }

                    // All fetched fields are set before the file paths are generated, because the
                    // file name is built from the document. Everything is saved before the service
                    // resumes the download.
                    doc.mAttemptCpt = 0
                    doc.mJwPlayerPosterUrl = result.posterUrl
                    doc.mJwPlayerResourceId = result.resourceId
                    doc.mDownloadUrl = result.resourceUrl
                    doc.generateDownloadFilePaths(JwPlayerDownloadableDocument.buildFileNameFromDocument(doc), mActivity.applicationContext)
                    DownloadableDocument.DownloadableDocuments.updateDocument(mActivity.contentResolver, doc)
                    mDownloadService!!.resumeDownloadsForDocumentWithIds(arrayListOf(doc.mDbId))
                }

                // Reached on both the stream and the download paths, so the dialog closes and the
                // provider is destroyed either way.
                dismissProgressDialog()
            }

            override fun onJwPlayerResourceFailed(message: String) {
                if (mActivity.isFinishing) {
                    return
                }

                Log.e(TAG, "onJwPlayerResourceFailed() - ERROR: $message")
                // A failed fetch is reported only through a long toast and the log; the document
                // in the database is left unchanged.
                Toast.makeText(mActivity, mActivity.getString(R.string.course_opener_jwplayer_error_download_failed), Toast.LENGTH_LONG).show()
                dismissProgressDialog()
            }

            override fun onJwPlayerResourceLoading() {
                if (mActivity.isFinishing) {
                    return
                }

                // The dialog's dismiss and cancel listeners were attached in init, so any way the
                // user closes it destroys the provider.
                progressDialog.show()
            }

            override fun onJwPlayerResourceNotFound(jwpResourceRequest: JwPlayerResourceRequest) {
                when (jwpResourceRequest) {
                    is JwPlayerStreamResourceRequest -> {
                        Log.e(TAG, "onJwPlayerResourceNotFound() - ERROR: HLS resource (id: ${jwpResourceRequest.resourceId}) NOT found!")
                        Toast.makeText(mActivity, mActivity.getString(R.string.course_opener_jwplayer_error_download_failed), Toast.LENGTH_LONG).show()
                    }

                    is JwPlayerAudioResourceRequest -> {
                        Log.e(TAG, "onJwPlayerResourceNotFound() - ERROR: Audio resource (id: ${jwpResourceRequest.resourceId}) NOT found!")
                        Toast.makeText(mActivity, mActivity.getString(R.string.course_opener_jwplayer_error_download_failed), Toast.LENGTH_LONG).show()
                    }

                    is JwPlayerVideoResourceRequest -> {
                        // Only the video case names the requested quality: the quality name is
                        // inserted into a formatted message. The other request kinds all share the
                        // generic download-failed toast.
                        Log.e(TAG, "onJwPlayerResourceNotFound() - ERROR: Video resource ${jwpResourceRequest.videoQuality.name} NOT found!")
                        Toast.makeText(mActivity, String.format(mActivity.getString(R.string.course_opener_jwplayer_error_video_not_found), jwpResourceRequest.videoQuality.name), Toast.LENGTH_LONG).show()
                    }

                    else ->  {
                        Log.e(TAG, "onJwPlayerResourceNotFound() - ERROR: Resource (id: ${jwpResourceRequest.resourceId}) NOT found!")
                        Toast.makeText(mActivity, mActivity.getString(R.string.course_opener_jwplayer_error_download_failed), Toast.LENGTH_LONG).show()
                    }
                }

                dismissProgressDialog()
            }

            fun dismissProgressDialog() {
                // Destroys the provider first, then dismisses the dialog only if the activity is
                // alive and the dialog is showing. Dismissing fires the dismiss listener, which
                // calls destroy a second time.
                jwPlayerResourceProvider.destroy()
                if (!mActivity.isFinishing && progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }

            fun onProgressDialogDismissed() {
                jwPlayerResourceProvider.destroy()
            }
        }
    }

    /**
     * The fallback for document types the dispatch in openDownloadableDocument doesn't recognize;
     * the user can only acknowledge it.
     */
    private fun showDialogNotHandledType(context: Context) {
        AlertDialog.Builder(context)
                .setMessage(R.string.not_available)
                .setCancelable(true)
                .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                .show()
    }

    companion object {
        const val ARG_USR_RESOURCE_ID = "usr_ressource_id"
        const val ARG_USR_RESOURCE_OBJECT_ID = "usr_ressource_object_id"
        const val ARG_USR_RESOURCE_VERSION_ID = "usr_ressource_version_id"
        const val ARG_QUESTION_ID = "forum_question_id"
        /**
         * The request code that openWebDocument passes to startActivityForResult.
         */
        const val REQUEST_CODE = 4242
        private const val TAG = "CourseOpener"

        fun isDocumentDownloadable(doc: DownloadableDocument): Boolean {
            // Five types count as not downloadable, and all of them open directly without a
            // prompt. Example: "epub" returns false, so a not-downloaded epub goes to
            // openWebDocument. "pdf" returns true, so it must be downloaded first or go through
            // the requester.
            return !(doc.mType == "quiz" || doc.mType == "scorm" || doc.mType == "interne" || doc.mType == "vimeo" || doc.mType == "epub")
        }
    }
}
