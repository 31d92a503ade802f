/*
 * Builds the process-wide AWS clients and the identity manager when the app starts, and starts the
 * background fetch of the More Apps list. Activities and adapters read the static fields directly,
 * which works because Android runs Application.onCreate before it creates any activity.
 */
package com.pelridor.changer.virtual3dfacesimulator;

import android.app.Application;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobilehelper.auth.IdentityManager;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBAsyncClient;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.pelridor.changer.virtual3dfacesimulator.Utils.AdsRepository;

public class MyApplication extends Application {
    public static AwsClients clients;
    public static IdentityManager mobileClient;

    @Override
    public void onCreate() {
        super.onCreate();
        clients = new AwsClients(getString(R.string.dynamodb_endpoint));
        mobileClient = AWSMobileClient.defaultMobileClient().getIdentityManager();
        // load sets imageBaseUrl before it starts its thread, so image URLs work as soon as this
        // method returns; the list itself arrives later.
        AdsRepository.load(this);
    }

    /**
     * The AWS clients, all pointed at the DynamoDB endpoint of the dynamodb_endpoint setting.
     */
    public static class AwsClients {
        private final AmazonDynamoDBClient ddb;
        private final AmazonDynamoDBAsyncClient addb;
        private final AmazonS3Client s3Client;

        AwsClients(String endpoint) {
            // All three clients share anonymous credentials; the S3 client gets no setEndpoint
            // call and so keeps the SDK's default endpoint.
            AnonymousAWSCredentials credentials = new AnonymousAWSCredentials();
            ddb = new AmazonDynamoDBClient(credentials);
            ddb.setEndpoint(endpoint);
            addb = new AmazonDynamoDBAsyncClient(credentials);
            addb.setEndpoint(endpoint);
            s3Client = new AmazonS3Client(credentials);
        }

        public AmazonDynamoDBClient ddb() {
            return ddb;
        }

        public AmazonDynamoDBAsyncClient addb() {
            return addb;
        }

        public AmazonS3Client s3Client() {
            return s3Client;
        }
    }
}
